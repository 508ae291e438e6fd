/*
 * Declares an empty final class with no fields or methods.
 */
package com.tellavio.fakechat.wowber.models;

public final class ChatModelHolder {
}
