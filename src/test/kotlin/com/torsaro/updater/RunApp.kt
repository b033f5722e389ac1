/*
 * Reads a JSON input from the run.input property, or the bundled sample when it is not set. It
 * serves the input's remote_config and installs each listed package before starting MainActivity.
 * It then steps through every adapter position, prints the tab name and each visible non-empty
 * text, goes back to the first page, and draws the decor view into a PNG.
 */
package com.torsaro.updater

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.heymods.gbwa.yowa.waplus.updater.R
import org.json.JSONObject
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app for a person, with Robolectric as its host (left out of the default test run):
 * mvn -B test -Dtest=RunApp [-Drun.input=FILE]. It sets up the device from the input file, prints
 * what the screen shows and saves target/run-app.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp : AppTest() {
    @Test
    fun run() {
        // The default path is relative to the working directory, so the run expects to start from
        // the project root.
        val input = JSONObject(File(System.getProperty("run.input", "src/test/resources/run/sample.json")).readText())
        remoteConfig(input.getJSONObject("remote_config"))
        val installed = input.getJSONArray("installed")
        for (i in 0 until installed.length()) {
            val p = installed.getJSONObject(i)
            // Each installed entry needs pkg, label, version_name, version_code and mod; a missing
            // key throws JSONException.
            install(p.getString("pkg"), p.getString("label"), p.getString("version_name"), p.getLong("version_code"), p.getBoolean("mod"))
        }
        val activity = startMain().get()
        val tabs = activity.view<TabLayout>(R.id.multi_mod_tab)
        val pager = activity.view<ViewPager>(R.id.multi_mod_viewpager)
        // The adapter is checked for null before count is read, and a child must exist before
        // pages can be matched by position.
        waitUntil("the pages") { pager.adapter != null && pager.adapter!!.count > 0 && pager.childCount > 0 }
        for (i in 0 until pager.adapter!!.count) {
            // Passing false skips the smooth scroll, so scrollX jumps straight to the page.
            pager.setCurrentItem(i, false)
            // The shown page is the child whose left edge equals the pager's scrollX, because
            // child order does not follow adapter positions.
            waitUntil("page $i") { (0 until pager.childCount).any { pager.getChildAt(it).left == pager.scrollX } }
            val page = (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX }
            // The elvis true lets a page without a progress button pass at once; a page with one
            // waits for non-empty text.
            waitUntil("page $i's button") { page.findViewById<TextView>(R.id.progress_button)?.text?.isNotEmpty() ?: true }
            println("tab ${tabs.getTabAt(i)?.customView?.findViewById<TextView>(R.id.mod_name)?.text}")
            printTexts(page)
        }
        pager.setCurrentItem(0, false)
        // The condition is always true, so this only makes one pass through waitUntil before
        // drawing.
        waitUntil("the first page") { true }
        val root = activity.window.decorView
        // The bitmap takes the decor view's size; createBitmap throws if the view was never laid
        // out and has zero width or height.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The target folder is relative to the working directory; PNG is lossless, so the quality
        // of 100 has no effect.
        File("target/run-app.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved target/run-app.png")
    }

    private fun printTexts(view: View) {
        // Buttons are TextViews too, so their labels are printed along with plain texts.
        if (view is TextView && view.visibility == View.VISIBLE && view.text.isNotEmpty()) {
            // getResourceEntryName throws Resources.NotFoundException for a visible text view that
            // has no id.
            println("  ${view.resources.getResourceEntryName(view.id)}: ${view.text}")
        }
        // Walks the tree depth-first, so texts print in layout order.
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
