/*
 * Holds the reusable drawing state for shadows: a path, three paints, and the color and stop
 * arrays for gradient shaders. The constructor applies black through setShadowColor. That method
 * derives the ambient, middle and spot shades from one base color and sets shadowPaint to the
 * ambient shade. The constructor then makes a transparent clear paint, and a dithered fill paint
 * with a copy of it.
 */
package shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import colors.AlphaColors;

/**
 * Holds the colors and paints used to draw shadows.
 */
@SuppressWarnings("ALL")
public final class ShadowRenderer {

  public static final int[] spotColors = new int[3];
  public static final float[] spotPositions = {0f, .5f, 1f};

  public static final int[] ambientColors = new int[4];
  /**
   * Positions pair by index with the four ambientColors entries; the repeated 0 makes the first
   * two colors meet at the very start of the gradient.
   */
  public static final float[] ambientPositions = {0f, 0f, .5f, 1f};

  public int ambientColor;
  public int middleColor;
  public int spotColor;



  public final Path path = new Path();
  public final Paint clearPaint = new Paint();
  public final Paint shadowPaint = new Paint();


  public final Paint fillPaint;
  public final Paint fillPaintCopy;

  public ShadowRenderer() {
    setShadowColor(Color.BLACK);
    clearPaint.setColor(Color.TRANSPARENT);


    fillPaint = new Paint(Paint.DITHER_FLAG);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaintCopy = new Paint(fillPaint);
  }

  public final void setShadowColor(int shadowColor) {
    // three shades of the given color at decreasing alpha
    ambientColor = AlphaColors.withAlpha(shadowColor, 0x44);
    middleColor = AlphaColors.withAlpha(shadowColor, 0x14);
    spotColor = AlphaColors.withAlpha(shadowColor, 0x00);
    shadowPaint.setColor(ambientColor);
  }
  }
