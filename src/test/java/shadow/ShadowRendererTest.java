/*
 * Checks ShadowRenderer's three shadow colours: each keeps the shadow colour's RGB and takes a
 * fixed, falling alpha of 0x44, 0x14 and 0x00, whatever alpha the input had, and shadowPaint
 * follows the first of them.
 */
package shadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShadowRendererTest {
    @Test
    public void shadowColorsKeepTheColorAtFallingAlpha() {
        ShadowRenderer renderer = new ShadowRenderer();
        assertEquals(0x44000000, renderer.ambientColor);
        assertEquals(0x14000000, renderer.middleColor);
        assertEquals(0x00000000, renderer.spotColor);
        assertEquals(0x44000000, renderer.shadowPaint.getColor());
        assertEquals(0, renderer.clearPaint.getColor());
        assertEquals(Paint.Style.FILL, renderer.fillPaintCopy.getStyle());
        assertTrue((renderer.fillPaintCopy.getFlags() & Paint.DITHER_FLAG) != 0);

        // The input alpha 0x80 is dropped: with RGB FF8000, clearing the top byte and setting each
        // fixed alpha gives 0x44FF8000, 0x14FF8000 and 0x00FF8000.
        renderer.setShadowColor(0x80FF8000);
        assertEquals(0x44FF8000, renderer.ambientColor);
        assertEquals(0x14FF8000, renderer.middleColor);
        assertEquals(0x00FF8000, renderer.spotColor);
        assertEquals(0x44FF8000, renderer.shadowPaint.getColor());
    }
}
