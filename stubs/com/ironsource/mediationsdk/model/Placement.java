// Stand-in for the ironSource SDK class com.ironsource.mediationsdk.model.Placement (a rewarded
// placement; the stand-in never rewards, so it carries nothing).
package com.ironsource.mediationsdk.model;

public class Placement {
}
