/*
 * Cuts font.png into one image per character using a table of x offsets. Each glyph spans from its
 * own offset to the next one, the last glyph runs to the sheet's right edge, and every glyph keeps
 * the full sheet height.
 */
package newpackage;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Start x of each glyph in pixels, in ascending order: glyph 0 covers x 0 to 4 (width 5) and glyph
 * 1 covers x 5 to 11 (width 7).
 */
public final class FontSheet{ private int[] charOffsets ={ 0,5,12,20,29,42,53,57,62,67,74,83,86,92,96,100,109,116,125,134,143,151,160,
168,177,186,191,195,203,212,220,228,243,255,265,276,287,297,305,317,328,332,341,352,
360,373,383,395,404,416,426,436,447,457,468,482,491,501,512,517,522,528,536,544,549,
558,566,575,584,593,599,609,618,621,626,635,638,651,659,668,677,687,694,702,708,716,
725,737,746,754,762,768,771,777,786 }; private Image[] glyphs = new Image[ charOffsets.length];
// ******************************************************************
  public FontSheet() { Image fontImage = loadImage("font.png"); for (int index = 0; index < glyphs.length; index++) 
  {
      // Every index up to length-2 has a following offset to measure against, so only the final
      // index takes the else branch.
      if (charOffsets.length-2>=index) glyphs[index] = Image.createImage(fontImage, charOffsets[index], 0, charOffsets[index + 1] - charOffsets[index], fontImage.getHeight(), Sprite.TRANS_NONE); else glyphs[index] = Image.createImage(fontImage, charOffsets[index], 0, fontImage.getWidth() - charOffsets[index], fontImage.getHeight(), Sprite.TRANS_NONE); }  }
  
// ******************************************************************
  private static Image loadImage(final String filePath){ try  { return Image.createImage("/" + filePath); } 
  catch (final Exception ex)  { return null; } }

// ******************************************************************
}
