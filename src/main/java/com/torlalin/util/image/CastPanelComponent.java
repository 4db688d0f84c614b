/*
 * Swing panel showing one cast member: a thumbnail image on the left and a text pane with the
 * actor's name, followed by the character name when there is one. The constructor loads the
 * thumbnail from the path in the CastDetails, sizes the text pane to fill the parent's remaining
 * width, and then sizes the panel to the thumbnail. Callers read the stored dimension and
 * CastDetails back through the getters.
 */
package com.torlalin.util.image;

import com.torlalin.dto.CastDetails;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXImageView;

public class CastPanelComponent extends JPanel {

  public CastPanelComponent(JPanel parent, CastDetails castDetails) {
    this.castDetails = castDetails;

    File imageFile = new File(castDetails.getThumbPath());
    BufferedImage bufferedOne = ImageGenerator.getImageFromFile(imageFile);
    // A cast member without a photo on TMDB has no thumbnail file; a blank one of the same size
    // stands in.
    if (bufferedOne == null) {
      // TYPE_INT_ARGB pixels start at 0, so the placeholder is fully transparent.
      bufferedOne = new BufferedImage(45, 63, BufferedImage.TYPE_INT_ARGB);
    }
    imageDimension = new Dimension(bufferedOne.getWidth(), bufferedOne.getHeight());

    JXImageView imageView = new JXImageView();
    imageView.setPreferredSize(imageDimension);
    imageView.setImage(bufferedOne);
    imageView.setEditable(false);

    add(imageView);

    String name = castDetails.getName();
    String characterName = castDetails.getCharacterName();

    if ((characterName != null) && !characterName.isEmpty()) {
      // For example, a name "Jane Doe" with character "Alice" becomes "Jane Doe\n(Alice)".
      name += "\n(" + characterName + ")";
    }

    SimpleAttributeSet sa = new SimpleAttributeSet();
    StyleConstants.setAlignment(sa, StyleConstants.ALIGN_JUSTIFIED);

    JTextPane jCastName = new JTextPane();
    jCastName.setEditable(false);
    jCastName.setText(name);
    // The width is the parent's current width minus 20 minus the thumbnail width: a parent 300
    // wide and a thumbnail 45 wide give 235. The parent must already have its width set, because a
    // zero width gives a negative result.
    textDimension = new Dimension((int) (parent.getWidth() - 20 - imageDimension.getWidth()), (int) imageDimension.getHeight());
    jCastName.setPreferredSize(textDimension);

    // Justification is applied as a paragraph attribute over the whole text, which may be two
    // lines; false merges it with the existing attributes instead of replacing them.
    jCastName.getStyledDocument().setParagraphAttributes(0, name.length(), sa, false);
    // Not opaque, so the panel's background shows behind the text.
    jCastName.setOpaque(false);
    add(jCastName);

    // The view is not laid out yet, so its preferred size, the thumbnail's, is what getDimension
    // returns and the size of this panel.
    imageDimension = imageView.getPreferredSize();
    setSize(imageDimension);
    repaint();
    revalidate();
  }

  public Dimension getDimension() {
    return imageDimension;
  }

  public CastDetails getCastDetails() {
    return castDetails;
  }

  CastDetails castDetails = null;
  /**
   * imageDimension ends up as the image view's preferred size, while textDimension keeps the size
   * given to the name pane.
   */
  Dimension imageDimension, textDimension;
  private final static Logger logger = Logger.getLogger(CastPanelComponent.class);
}
