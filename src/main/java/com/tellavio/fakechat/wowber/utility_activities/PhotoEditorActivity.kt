/*
 * Lets the user annotate one image file with text, added images and brush strokes, then captures
 * the result as a bitmap, saves it and returns its path to the caller. onCreate reads the image
 * path, save subdirectory and media type from the launching intent, shows the image, builds a
 * PhotoEditorSDK over the layout and sets up a one-page picker pager inside a sliding panel. Every
 * toolbar click goes through onClick, which dispatches by view id to the text dialog, drawing
 * mode, editor calls or save. Saving runs in a fixed order: returnBackWithSavedImage hides the
 * controls and waits, saveImage scales and writes on an IO coroutine, and finishWithImage sets the
 * result on the main thread and finishes.
 */
package com.tellavio.fakechat.wowber.utility_activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ahmedadeltito.photoeditorsdk.BrushDrawingView
import com.ahmedadeltito.photoeditorsdk.OnPhotoEditorSDKListener
import com.ahmedadeltito.photoeditorsdk.PhotoEditorSDK
import com.ahmedadeltito.photoeditorsdk.ViewType
import com.tellavio.fakechat.wowber.BaseActivity
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.adapters.ColorSwatchAdapter
import com.tellavio.fakechat.wowber.fragments.ImagePickerFragment
import com.tellavio.fakechat.wowber.utils.AppUtils
import com.tellavio.fakechat.wowber.utils.MediaCache
import com.tellavio.fakechat.wowber.views.widget.SlidingUpPanelLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoEditorActivity : BaseActivity(), View.OnClickListener, OnPhotoEditorSDKListener,
    MediaCache.ImageOptions {

    private val tag = "PhotoEditorActivity"

    private var photoEditor: PhotoEditorSDK? = null
    /**
     * Holds the color the text dialog will apply; -1 marks that no color was passed in, and the
     * dialog and its swatches overwrite it.
     */
    private var textColor = -1
    /**
     * Stays null until onCreate fills it with twelve colors, so both pickers must only be built
     * after onCreate.
     */
    private var colors: ArrayList<Int>? = null
    /**
     * Comes from the SUB_DIR extra; if it is absent, saveImage writes nothing and the activity
     * finishes with RESULT_CANCELED.
     */
    private var subDir: String? = null
    /**
     * Overwritten by the IMAGE_TYPE extra when present and passed unchanged to MediaCache when
     * saving.
     */
    private var imageType: MediaCache.ImageCache.MediaType = MediaCache.ImageCache.MediaType.MEDIA

    /**
     * Delegates to the editor's clearAllViews; onClick routes the id 2131362212 here.
     */
    private fun undo() {
        photoEditor?.clearAllViews()
    }

    /**
     * Delegates to the editor's brushEraser; onClick routes the id 2131362077 here.
     */
    private fun redo() {
        photoEditor?.brushEraser()
    }

    private fun addText(text: String, textColor: Int) {
        photoEditor?.addText(text, textColor)
    }

    /**
     * A non-null path gives RESULT_OK and a null path gives RESULT_CANCELED, and the same path
     * goes into IMAGE_NAME either way.
     */
    fun finishWithImage(resultPath: String?) {

        val hasImage = resultPath != null

        val intent = Intent().apply {
            putExtra("IMAGE_NAME", resultPath)
            putExtra("IMAGE_TYPE", MediaPickerActivity.MediaType.IMAGE)

            val caption = findViewById<EditText>(R.id.etCaption)
            // The caption is added only when its text is non-empty, so callers must treat a
            // missing IMAGE_CAPTION as no caption.
            if ( !TextUtils.isEmpty(caption.text) ){
                putExtra("IMAGE_CAPTION", findViewById<EditText>(R.id.etCaption).text.toString())
            }
        }

        // Hiding the progress view, setting the result and finishing all run on the UI thread,
        // even though saveImage already calls this from Dispatchers.Main.
        runOnUiThread {

            findViewById<View>(R.id.progress).visibility = View.GONE

            setResult( if(hasImage) Activity.RESULT_OK else Activity.RESULT_CANCELED, intent )
            finish()
        }
    }

    /**
     * Opens a full-screen popup for entering or editing overlay text; the color starts as the one
     * passed in and changes when a swatch is tapped.
     */
    private fun showAddTextDialog(text: String, color: Int) {

        textColor = color

        val inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val popupView = inflater.inflate(2131558452, null)

        val editText = popupView.findViewById<EditText>(2131361881)
        val doneTextTextView = popupView.findViewById<TextView>(2131361880)

        val colorPickerRecyclerView = popupView.findViewById<RecyclerView>(2131361878)

        colorPickerRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The swatch adapter gets a copy of the colors list made by toList; if colors is still
        // null, it gets null.
        val colorSwatchAdapter = ColorSwatchAdapter(this, colors?.toList())

        colorSwatchAdapter.setOnColorSelectedListener(object :
            ColorSwatchAdapter.OnColorSelectedListener {
            // Writes into the shared textColor field, so the done button uses the last swatch
            // picked; if none is picked, the color passed in is kept.
            override fun onColorSelected(color: Int) {
                editText.setTextColor(color)
                textColor = color
            }
        })
        colorPickerRecyclerView.adapter = colorSwatchAdapter


        // Prefills only for editing: with the empty string that onClick passes for new text, the
        // field starts empty.
        if (text.isNotBlank()) {
            editText.setText(text)
            // When editing text whose color is the -1 sentinel, the text is shown in a color
            // resource instead.
            editText.setTextColor(if (color == -1) {this.resources.getColor(2131100408)} else {color})
        }

        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.MATCH_PARENT
        val focusable = true

        // A focusable popup with a null background fills the screen, and its edit field can
        // receive the keyboard forced open below.
        val popupWindow = PopupWindow(this).apply {
            contentView = popupView
            setWidth(width)
            setHeight(height)
            isFocusable = focusable
            setBackgroundDrawable(null)
        }

        popupWindow.showAtLocation(popupView, Gravity.TOP, 0, 0)

        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)

        // The text is added with whatever textColor holds at the moment of the tap, then the
        // keyboard is hidden and the popup closed.
        doneTextTextView.setOnClickListener {
            addText(text = editText.text.toString(), textColor = textColor)

            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)

            popupWindow.dismiss()
        }
    }

    /**
     * Gets the view ready to be captured: it hides all editing controls, re-centers the image
     * container at its content size and shows progress.
     */
    private fun returnBackWithSavedImage() {
        setEditingViewsVisibility(View.GONE)

        val layoutParams =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)

        findViewById<RelativeLayout>(R.id.parentImageRelativeLayout).layoutParams = layoutParams

        findViewById<View>(R.id.progress).visibility = View.VISIBLE

        // The capture starts only in onFinish, once, one second after the layout change; onTick
        // does nothing.
        object : CountDownTimer(1000, 500) {
            override fun onTick(p0: Long) {}
            override fun onFinish() {

                // If the editor or its parent view is null, nothing is saved and the activity
                // stays open with the progress view showing.
                if (photoEditor?.parentView != null){

                    photoEditor?.parentView?.isDrawingCacheEnabled = true

                    // Reading and saving the drawing cache run on an IO coroutine, so the file
                    // write happens off the main thread.
                    CoroutineScope(Dispatchers.IO).launch {
                        saveImage(photoEditor?.parentView?.drawingCache)
                    }
                }
            }
        }.start()
    }

    /**
     * Scales the captured bitmap, writes it under subDir and passes the resulting path, or null,
     * to finishWithImage on the main thread.
     */
    private suspend fun saveImage(originalBitmap: Bitmap?) {

        originalBitmap.let {

            // Scales by MediaCache.scaleBitmap with 1024 as its size argument; the bitmap may be
            // null if the drawing cache was null.
            val bitmap = MediaCache.scaleBitmap(originalBitmap, 1024)

            // A null scaled bitmap returns early without calling finishWithImage, so no result is
            // set and the progress view stays visible.
            if ( bitmap == null )
                return

            var resultPath : String? = null

            subDir?.let {
                // The activity itself is passed as the MediaCache.ImageOptions argument, and 70 is
                // passed through unchanged.
                resultPath = MediaCache.saveBitmapToSubDir(applicationContext, bitmap, it, imageType, 70, this)
            }

            withContext(Dispatchers.Main) { finishWithImage(resultPath) }
        }
    }

    /**
     * Treats null, the literal string "null" and strings of only whitespace or control characters
     * as blank, e.g. "  " and "null" are blank but " a " is not.
     */
    private fun String?.isNotBlank(): Boolean {
        return (this != null && this != "null" && this.trim { it <= ' ' } != "")
    }

    /**
     * Delegates to the editor's viewUndo; onClick routes the id 2131362988 here.
     */
    private fun clearAll() {
        photoEditor?.viewUndo()
    }

    /**
     * Switches the editor's brush mode and swaps the visible controls: drawing mode shows only the
     * brush color picker and the done and erase actions.
     */
    private fun setDrawingMode(isDrawingMode: Boolean) {

        photoEditor?.setBrushDrawingMode(isDrawingMode)

        if (isDrawingMode) {

            setEditingViewsVisibility(View.GONE)

            val drawingViewColorPickerRecyclerView =
                findViewById<RecyclerView>(R.id.drawingViewColorPickerRecyclerView)

            drawingViewColorPickerRecyclerView.visibility = View.VISIBLE
            findViewById<TextView>(R.id.doneDrawingTextView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.eraseDrawingTextView).visibility = View.VISIBLE

            val layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

            drawingViewColorPickerRecyclerView.layoutManager = layoutManager
            // A new adapter is built each time drawing mode starts, so a brush color picked
            // earlier is not shown as selected in the picker.
            val colorSwatchAdapter = ColorSwatchAdapter(this, colors)

            colorSwatchAdapter.setOnColorSelectedListener(object :
                ColorSwatchAdapter.OnColorSelectedListener {
                override fun onColorSelected(color: Int) {

                    photoEditor?.setBrushColor(color)
                }
            })
            drawingViewColorPickerRecyclerView.adapter = colorSwatchAdapter

        } else {
            // Leaving drawing mode restores the editing controls and hides the drawing-only ones,
            // the reverse of the branch above.
            setEditingViewsVisibility(View.VISIBLE)
            findViewById<RecyclerView>(R.id.drawingViewColorPickerRecyclerView).visibility = View.GONE
            findViewById<TextView>(R.id.doneDrawingTextView).visibility = View.GONE
            findViewById<TextView>(R.id.eraseDrawingTextView).visibility = View.GONE
        }
    }

    /**
     * Shows or hides the controls together; both drawing mode and the save capture hide them, so
     * they do not appear in the saved image.
     */
    private fun setEditingViewsVisibility(visibility: Int) {
        findViewById<View>(R.id.topShadow).visibility = visibility
        findViewById<RelativeLayout>(R.id.topShadowRelativeLayout).visibility = visibility
        findViewById<View>(R.id.bottomShadow).visibility = visibility
        findViewById<RelativeLayout>(R.id.bottomShadowRelativeLayout).visibility = visibility
        findViewById<RelativeLayout>(R.id.rlSend).visibility = visibility
        findViewById<EditText>(R.id.etCaption).visibility = visibility
        findViewById<ImageView>(R.id.ibEmojiButton).visibility = visibility
    }

    /**
     * One handler serves every registered button, dispatching on the view id; ids that match no
     * branch only hide the caption keyboard.
     */
    override fun onClick(view: View) {

        if (view.id != 2131362212 && view.id != 2131362988) {  // hide the caption keyboard

            AppUtils.hideKeyboard(this, findViewById<EditText>(R.id.etCaption))
        }

        if (view.id == 2131362209) {
            onBackPressed()
        } else if (view.id == 2131362207) {
            // Expands the sliding panel so the picker pager can be used to choose an image to add.
            findViewById<SlidingUpPanelLayout>(R.id.slidingLayout).panelState = PanelState.EXPANDED
        } else if (view.id == 2131362208) {
            // Opens the text dialog empty and with the -1 sentinel color, so new text keeps the
            // sentinel unless a swatch is picked.
            showAddTextDialog(text = "", color = -1)
        } else if (view.id == 2131362229) {
            setDrawingMode(true)
        } else if (view.id == 2131362048) {
            setDrawingMode(false)
        } else if (view.id == 2131362212) {
            undo()
        } else if(view.id == 2131362988){
            clearAll()
        } else if (view.id == 2131362077) {
            redo()
        } else if (view.id == 2131362681) {
            returnBackWithSavedImage()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558444)

        // A failure while making the window full screen or hiding the action bar is only printed,
        // so the editor still opens.
        try {
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            actionBar?.hide()

        } catch (error: Throwable) {
            error.printStackTrace()
        }

        var imagePath : String? = null

        intent?.let { intent ->
            intent.extras?.let {
                // The path is read with the key from the companion object; callers should use
                // getImagePathKey so the keys match.
                imagePath = it.getString(SELECTED_IMAGE_PATH_KEY)
            }

            if (intent.hasExtra("SUB_DIR")) {
                subDir = intent.getStringExtra("SUB_DIR")
            }

            if (intent.hasExtra("IMAGE_TYPE")) {
                // The cast throws if IMAGE_TYPE holds anything other than a
                // MediaCache.ImageCache.MediaType.
                imageType = intent.getSerializableExtra("IMAGE_TYPE") as MediaCache.ImageCache.MediaType
            }
        }

        val opts = BitmapFactory.Options()
        // A sample size of 1 decodes the file at full resolution; decodeFile returns null for a
        // null path or an undecodable file, leaving the image view empty.
        opts.inSampleSize = 1
        val bitmap = BitmapFactory.decodeFile(imagePath, opts)

        val brushView = findViewById<BrushDrawingView>(2131361933)
        val rootView = findViewById<RelativeLayout>(2131362029)
        val textFontView = findViewById<TextView>(2131362030)
        val imageView = findViewById<ImageView>(2131362525)
        val mainPager = findViewById<ViewPager>(2131362253)

        imageView.setImageBitmap(bitmap)

        val fragments = ArrayList<Fragment>()

        val imagesFragment = ImagePickerFragment()
        fragments.add(imagesFragment)

        val fragmentManager = supportFragmentManager

        mainPager.adapter = ImagePagerAdapter(fragmentManager, fragments)

        // The limit of five is larger than the single page, so the one picker fragment is always
        // kept alive.
        mainPager.offscreenPageLimit = 5

        // The editor wraps the image container, image view, delete target and brush view, and
        // every later editing call goes through this instance.
        photoEditor = PhotoEditorSDK.PhotoEditorSDKBuilder(this)
            .parentView(findViewById<RelativeLayout>(R.id.parentImageRelativeLayout))
            .childView(imageView)
            .deleteView(rootView)
            .brushDrawingView(brushView)
            .buildPhotoEditorSDK()

        photoEditor?.setOnPhotoEditorSDKListener(this)

        mainPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(position: Int) {
            }

            // Every page is cast to ImagePickerFragment, so only ImagePickerFragment instances may be added to
            // the pager.
            override fun onPageSelected(position: Int) {
                run {
                    findViewById<SlidingUpPanelLayout>(R.id.slidingLayout).setScrollableView(
                        (fragments[position] as ImagePickerFragment).recyclerView
                    )
                }
            }
        })

        findViewById<ImageView>(R.id.ibBack).setOnClickListener(this)

        findViewById<ImageView>(R.id.ibAddText).setOnClickListener(this)

        findViewById<ImageView>(R.id.ibAddEmogi).setOnClickListener(this)

        findViewById<ImageView>(R.id.ibClearAll).setOnClickListener(this)

        findViewById<ImageView>(R.id.ibPencil).setOnClickListener(this)

        findViewById<RelativeLayout>(R.id.rlSend).setOnClickListener(this)

        findViewById<ImageView>(R.id.tvUndo).setOnClickListener(this)

        findViewById<ImageView>(R.id.ibEmojiButton).setOnClickListener(this)

        findViewById<TextView>(R.id.doneDrawingTextView).setOnClickListener(this)

        findViewById<TextView>(R.id.eraseDrawingTextView).setOnClickListener(this)

        // adding colors to the list
        colors = ArrayList()
        // Twelve color resources fill the list in this order, and both swatch pickers show them in
        // the same order.
        colors?.add(ContextCompat.getColor(applicationContext, 2131099705))
        colors?.add(ContextCompat.getColor(applicationContext, 2131099706))
        colors?.add(ContextCompat.getColor(applicationContext, 2131099715))
        colors?.add(ContextCompat.getColor(applicationContext, 2131099838))
        colors?.add(ContextCompat.getColor(applicationContext, 2131100343))
        colors?.add(ContextCompat.getColor(applicationContext, 2131100366))
        colors?.add(ContextCompat.getColor(applicationContext, 2131100367))
        colors?.add(ContextCompat.getColor(applicationContext, 2131100374))
        colors?.add(ContextCompat.getColor(applicationContext, 2131100405))
        colors?.add(ContextCompat.getColor(applicationContext, 2131100408))
        colors?.add(ContextCompat.getColor(applicationContext, 2131100410))
        colors?.add(ContextCompat.getColor(applicationContext, 2131100411))

        // The ViewPager does not call onPageSelected for its first page, so this timer sets the
        // panel's scrollable view to the first fragment's list 500 ms after creation.
        object : CountDownTimer(500, 100) {
            override fun onTick(millisUntilFinished: Long) {


            }

            override fun onFinish() {


                run {
                    findViewById<SlidingUpPanelLayout>(R.id.slidingLayout).setScrollableView(
                        (fragments[0] as ImagePickerFragment).recyclerView)
                }
            }
        }.start()
    }

    override fun onStartViewChangeListener(viewType: ViewType) {
        when (viewType) {
            ViewType.BRUSH_DRAWING -> Log.i("BRUSH_DRAWING", "onStartViewChangeListener")
            ViewType.EMOJI -> Log.i("EMOJI", "onStartViewChangeListener")
            ViewType.IMAGE -> Log.i("IMAGE", "onStartViewChangeListener")
            ViewType.TEXT -> Log.i("TEXT", "onStartViewChangeListener")
        }
    }

    override fun onStopViewChangeListener(viewType: ViewType) {

        when (viewType) {
            ViewType.BRUSH_DRAWING -> Log.i("BRUSH_DRAWING", "onStopViewChangeListener")
            ViewType.EMOJI -> Log.i("EMOJI", "onStopViewChangeListener")
            ViewType.IMAGE -> Log.i("IMAGE", "onStopViewChangeListener")
            ViewType.TEXT -> Log.i("TEXT", "onStopViewChangeListener")
        }
    }

    /**
     * Shows the undo button as soon as the editor reports at least one added view; the log lines
     * only record the view type.
     */
    override fun onAddViewListener(viewType: ViewType, numberOfAddedViews: Int) {
        if(numberOfAddedViews > 0) findViewById<ImageView>(R.id.tvUndo).visibility = View.VISIBLE

        when (viewType) {
            ViewType.BRUSH_DRAWING -> Log.i("BRUSH_DRAWING", "onAddViewListener")
            ViewType.EMOJI -> Log.i("EMOJI", "onAddViewListener")
            ViewType.IMAGE -> Log.i("IMAGE", "onAddViewListener")
            ViewType.TEXT -> Log.i("TEXT", "onAddViewListener")
        }
    }

    /**
     * Hides the undo button when the count drops to zero, the reverse of onAddViewListener.
     */
    override fun onRemoveViewListener(numberOfAddedViews: Int) {
        Log.i(tag, "onRemoveViewListener")
        if(numberOfAddedViews == 0) findViewById<ImageView>(R.id.tvUndo).visibility = View.GONE
    }

    /**
     * The editor reports a tap on existing text, and the same dialog reopens prefilled with that
     * text and color.
     */
    override fun onEditTextChangeListener(text: String, colorCode: Int) {
        showAddTextDialog( text , colorCode )
    }

    /**
     * Back first collapses an expanded picker panel, and only a second back press leaves the
     * activity with the default behavior.
     */
    override fun onBackPressed() {
        if (findViewById<SlidingUpPanelLayout>(R.id.slidingLayout) != null &&
            findViewById<SlidingUpPanelLayout>(R.id.slidingLayout).panelState ==
            PanelState.EXPANDED
        ) {
            findViewById<SlidingUpPanelLayout>(R.id.slidingLayout).panelState =
                PanelState.COLLAPSED
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Adds a picked bitmap to the editor as a new view and collapses the panel so the image is
     * visible again.
     */
    fun applyEditedImage(image: Bitmap){

       photoEditor?.addImage( image )

	   if (findViewById<SlidingUpPanelLayout>(R.id.slidingLayout) != null ){
		   findViewById<SlidingUpPanelLayout>(R.id.slidingLayout).panelState = PanelState.COLLAPSED
       	}
    }

    private inner class ImagePagerAdapter(
        fm: FragmentManager,
        private val fragments: List<Fragment>?
    ) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // The list is assumed non-null here, while getCount returns 0 for a null list, so the
            // pager never asks for an item then.
            return fragments!![position]
        }

        override fun getCount(): Int {
            return fragments?.size ?: 0
        }
    }

    companion object {

        private val SELECTED_IMAGE_PATH_KEY = "SELECTED_IMAGE_PATH"

        /**
         * Gives callers the extra key under which onCreate expects the path of the image to edit.
         */
        fun getImagePathKey(): String {
            return SELECTED_IMAGE_PATH_KEY
        }
    }
}
