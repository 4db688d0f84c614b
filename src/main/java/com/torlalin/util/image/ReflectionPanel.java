package com.torlalin.util.image;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Builds the poster pictures with a mirror image fading out below them.
 */
public class ReflectionPanel {

    private static final double DEFAULT_REFLECTION_SHARE = 0.3;

    public static BufferedImage createReflection(BufferedImage image) {
        return createReflection(image, DEFAULT_REFLECTION_SHARE);
    }

    /**
     * The image above its upside-down copy, cut to reflectionShare of the image height and fading
     * from half opacity to nothing.
     */
    public static BufferedImage createReflection(BufferedImage image, double reflectionShare) {
        int width = image.getWidth();
        int height = image.getHeight();
        int reflectionHeight = Math.max(1, (int) (height * reflectionShare));
        BufferedImage reflection = new BufferedImage(width, reflectionHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = reflection.createGraphics();
        g.drawImage(image, 0, 0, width, reflectionHeight, 0, height, width, height - reflectionHeight, null);
        g.setComposite(AlphaComposite.DstIn);
        g.setPaint(new GradientPaint(0, 0, new Color(0f, 0f, 0f, 0.5f), 0, reflectionHeight, new Color(0f, 0f, 0f, 0f)));
        g.fillRect(0, 0, width, reflectionHeight);
        g.dispose();

        BufferedImage result = new BufferedImage(width, height + reflectionHeight, BufferedImage.TYPE_INT_ARGB);
        g = result.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.drawImage(reflection, 0, height, null);
        g.dispose();
        return result;
    }

    /**
     * Scaled to the given height, keeping its proportions.
     */
    public static BufferedImage scaleGuess(BufferedImage image, int height) {
        int width = Math.max(1, image.getWidth() * height / image.getHeight());
        return ImageGenerator.getScaledInstance(image, width, height, RenderingHints.VALUE_RENDER_QUALITY, false);
    }
}
