/*
 * Loads images from a local path or a URL, returning null when reading fails, and cuts an image
 * into a rounded rectangle or an ellipse on a transparent ARGB canvas. Both clip methods first
 * fill the shape in opaque white with antialiasing under the Src composite. They then draw the
 * scaled image with SrcAtop, so it lands only where the shape left alpha and keeps the soft edges.
 */
package com.sybeto.utility.image;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

public class ImageBufferedUtil {

    public static BufferedImage getLocalBufferedImage(String imagePath) {
        try {
            // ImageIO.read also returns null, without throwing, when no installed reader
            // recognises the file format.
            return ImageIO.read(new File(imagePath));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static BufferedImage getRemoteBufferedImage(String imageURL) {
        InputStream is = null;
        try {
            // 新建一个URL对象
            URL url = new URL(imageURL);
            // 打开一个流
            is = url.openStream();
            // 读取一个图像
            return ImageIO.read(is);
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("imageURL: " + imageURL + ",读取失败!");
        } finally {
            // A return from this finally block replaces any earlier return, so a failed close
            // yields null even when the image was read.
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                // 关闭失败时返回null
                return null;
            }
        }
        return null;
    }

    /**
     * 对图片裁剪圆角，返回裁剪后的新图片
     *
     * @param srcImage
     */
    public static BufferedImage getClip(BufferedImage srcImage, int width, int height, int cornerRadius) {
        BufferedImage output = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = output.createGraphics();
        g2.setComposite(AlphaComposite.Src);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(Color.WHITE);
        // The arc width and height of RoundRectangle2D are diameters, so a cornerRadius of 20
        // gives corners with a radius of 10 pixels.
        g2.fill(new RoundRectangle2D.Float(0, 0, width, height, cornerRadius, cornerRadius));
        g2.setComposite(AlphaComposite.SrcAtop);
        g2.drawImage(srcImage, 0, 0, width, height, null);
        g2.dispose();
        return output;
    }

    /**
     * 对图片裁剪为圆形，返回裁剪后的新图片
     *
     * @param srcImage
     */
    public static BufferedImage getClipRound(BufferedImage srcImage, int width, int height) {
        BufferedImage output = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = output.createGraphics();

        // fake soft-clipping by first drawing the desired clip shape
        // in fully opaque white with antialiasing enabled...
        g2.setComposite(AlphaComposite.Src);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);


        g2.setColor(Color.WHITE);
        // The ellipse and the image are inset by this border: for a 100×100 output the circle
        // spans 98×98 from (1,1), leaving a one-pixel transparent ring.
        int border = 1;
        Ellipse2D.Double shape = new Ellipse2D.Double(border, border, width - border * 2, height - border * 2);
        g2.fill(shape);

        // ... then compositing the image on top,
        // using the white shape from above as alpha source
        g2.setComposite(AlphaComposite.SrcAtop);
        g2.drawImage(srcImage, border, border, width - border * 2, height - border * 2, null);
        g2.dispose();
        return output;
    }
}
