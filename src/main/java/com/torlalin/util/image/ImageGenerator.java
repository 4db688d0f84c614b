package com.torlalin.util.image;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Image loading, scaling and storage. Posters are kept under posters/ by file hash and cast
 * thumbnails under casts/, both in the working directory.
 */
public class ImageGenerator {

    private static final Logger logger = Logger.getLogger(ImageGenerator.class);
    private static final String POSTER_FOLDER = "." + File.separator + "posters";
    private static final String CAST_FOLDER = "." + File.separator + "casts";

    /**
     * Waits until the image has loaded. Null for no image, or for one without a size, such as one
     * from a URL that failed.
     */
    public static BufferedImage getBufferedImageOf(Image image) {
        if (image == null) {
            return null;
        }
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        Image loaded = new ImageIcon(image).getImage();
        int width = loaded.getWidth(null);
        int height = loaded.getHeight(null);
        if (width <= 0 || height <= 0) {
            return null;
        }
        BufferedImage buffered = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = buffered.createGraphics();
        g.drawImage(loaded, 0, 0, null);
        g.dispose();
        return buffered;
    }

    public static BufferedImage getImageFromHash(String hash) {
        return getImageFromFile(posterFile(hash));
    }

    public static void saveImageHere(BufferedImage image, String hash) {
        save(image, posterFile(hash));
    }

    private static File posterFile(String hash) {
        return new File(POSTER_FOLDER, hash + ".png");
    }

    /**
     * The name of a cast member's thumbnail: its id and name, with anything but letters and digits
     * turned into underscores.
     */
    public static String getImagePathFromMovieIDAndName(Integer castID, String name) {
        return CAST_FOLDER + File.separator + castID + "_" + name.replaceAll("[^A-Za-z0-9]", "_") + ".png";
    }

    public static void saveCastThumbHere(BufferedImage image, String path) {
        save(image, new File(path));
    }

    private static void save(BufferedImage image, File file) {
        if (image == null) {
            logger.warn("No image to save as " + file);
            return;
        }
        try {
            file.getParentFile().mkdirs();
            ImageIO.write(image, "png", file);
        } catch (IOException ex) {
            logger.warn("Could not save image " + file, ex);
        }
    }

    /**
     * Null when the file is missing or is not an image.
     */
    public static BufferedImage getImageFromFile(File file) {
        if (!file.isFile()) {
            return null;
        }
        try {
            return ImageIO.read(file);
        } catch (IOException ex) {
            logger.warn("Could not read image " + file, ex);
            return null;
        }
    }

    /**
     * A copy of the poster with the text written across its lower part, in as large a font as
     * fits its width.
     */
    public static BufferedImage insertTextInto(Image image, String text) {
        BufferedImage source = getBufferedImageOf(image);
        if (source == null) {
            return null;
        }
        BufferedImage poster = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = poster.createGraphics();
        g.drawImage(source, 0, 0, null);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        int size = 24;
        FontMetrics metrics;
        do {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size--));
            metrics = g.getFontMetrics();
        } while (metrics.stringWidth(text) > poster.getWidth() - 10 && size > 8);
        int x = Math.max(5, (poster.getWidth() - metrics.stringWidth(text)) / 2);
        int y = poster.getHeight() * 3 / 4;
        g.setColor(Color.BLACK);
        g.drawString(text, x + 1, y + 1);
        g.setColor(Color.WHITE);
        g.drawString(text, x, y);
        g.dispose();
        return poster;
    }

    /**
     * Scales to the given size. With higherQuality the image is halved step by step down to the
     * target, which keeps detail when shrinking a lot; otherwise it is drawn once with the hint.
     */
    public static BufferedImage getScaledInstance(BufferedImage image, int targetWidth, int targetHeight, Object hint, boolean higherQuality) {
        if (image == null) {
            return null;
        }
        BufferedImage scaled = image;
        int width = higherQuality ? image.getWidth() : targetWidth;
        int height = higherQuality ? image.getHeight() : targetHeight;
        do {
            width = Math.max(width / (higherQuality ? 2 : 1), targetWidth);
            height = Math.max(height / (higherQuality ? 2 : 1), targetHeight);
            BufferedImage step = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = step.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_RENDERING, hint);
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(scaled, 0, 0, width, height, null);
            g.dispose();
            scaled = step;
        } while (width != targetWidth || height != targetHeight);
        return scaled;
    }
}
