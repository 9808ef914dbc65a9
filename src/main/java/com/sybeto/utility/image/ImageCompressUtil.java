/*
 * Scales an image read from a stream and writes it as a PNG file, reporting the outcome through
 * integer codes rather than exceptions. One overload resizes to an exact width and height. The
 * other keeps the aspect ratio and shrinks only images whose height or width exceeds a base value.
 * Both draw the source onto a translucent image compatible with the graphics device, so alpha
 * survives into the PNG whatever extension saveFilePath has.
 */
package com.sybeto.utility.image;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class ImageCompressUtil {
    /**
     * 根据指定大小压缩图片
     *
     * @param srcStream    源图片流
     * @param width        缩放后的图片宽度
     * @param height       缩放后的图片高度
     * @param quality      质量
     * @param saveFilePath 缩放后的图片地址
     * @return 结果代码 0成功，-1 IO异常或无法识别的图片，-2文件不存在，-9源图片流为空
     */
    public static int compressImage(InputStream srcStream, int width, int height, float quality, String saveFilePath) {
        if (srcStream == null) {
            return -9;
        }
        try {
            // 读取图片文件
            Image srcImage = ImageIO.read(srcStream);
            // ImageIO.read gives null instead of throwing when no reader recognises the data, and
            // that case is reported as -1.
            if (srcImage == null) {
                return -1;
            }
            // 读取图片尺寸
            srcImage.getWidth(null);
            srcImage.getHeight(null);

            // 整理图片
            BufferedImage tag = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = tag.createGraphics();

            // Replacing the RGB image with a TRANSLUCENT compatible one lets the PNG keep the
            // transparent areas of the source.
            tag = g2d.getDeviceConfiguration().createCompatibleImage(width, height, Transparency.TRANSLUCENT);
            g2d.dispose();
            g2d = tag.createGraphics();
            g2d.drawImage(srcImage, 0, 0, width, height, null); // 绘制缩小后的图

            g2d.dispose();

            ImageIO.write(tag, "png", new File(saveFilePath));
            return 0;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return -2;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 根据指定比例缩放图片
     *
     * @param srcStream    源图片流
     * @param comBase      压缩基准值
     * @param scale        高宽比基准
     * @param quality      质量
     * @param saveFilePath 缩放后的图片地址
     * @return 结果代码 0成功，-1 异常，-9源图片流为空
     */
    public static int compressImage(InputStream srcStream, int comBase, double scale, float quality, String saveFilePath) {
        // The overload is chosen by the third argument's type: an int selects the exact-size
        // version above, and a double selects this one.
        if (srcStream == null) {
            return -9;
        }
        try {
            // An unrecognised image makes read return null, so getHeight throws and the catch
            // returns -1.
            Image src = ImageIO.read(srcStream);
            int srcHeight = src.getHeight(null);
            int srcWidth = src.getWidth(null);

            int destHeight = 0;// 缩略图高
            int destWidth = 0;// 缩略图宽
            double srcScale = (double) srcHeight / srcWidth;
            /**
             * 1.高>基准值 或 宽>基准值 说明 需要处理缩放
             * <p>
             * ①高宽比>=指定比例 说明图片太长 以高度为基准
             * <p>
             * ②宽高比>指定比例 说明图片太宽 以宽度为基准
             * <p>
             * ③其他情况 以超出基准值的边为基准
             * <p>
             * 2.剩下的 高<=基准值 且 宽<=基准值 说明图片不需要处理
             */
            if (srcHeight > comBase || srcWidth > comBase) {
                // Example with comBase 800 and scale 2.0: a 1000-wide, 3000-high image has
                // srcScale 3.0, so height becomes 800 and width 1000*800/3000 = 266 by integer
                // division.
                if (srcScale >= scale || 1 / srcScale > scale) {
                    if (srcScale >= scale) {
                        destHeight = comBase;
                        destWidth = srcWidth * destHeight / srcHeight;
                    } else {
                        destWidth = comBase;
                        destHeight = srcHeight * destWidth / srcWidth;
                    }
                } else {
                    // Here the ratio is within scale, and height is chosen whenever it exceeds
                    // comBase: a 1200-wide, 900-high image becomes 800 high and 1200*800/900 =
                    // 1066 wide.
                    if (srcHeight > comBase) {
                        destHeight = comBase;
                        destWidth = srcWidth * destHeight / srcHeight;
                    } else {
                        destWidth = comBase;
                        destHeight = srcHeight * destWidth / srcWidth;
                    }
                }
            } else {
                destHeight = srcHeight;
                destWidth = srcWidth;
            }

            // 整理图片
            BufferedImage tag = new BufferedImage(destWidth, destHeight, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = tag.createGraphics();

            tag = g2d.getDeviceConfiguration().createCompatibleImage(destWidth, destHeight, Transparency.TRANSLUCENT);
            g2d.dispose();
            g2d = tag.createGraphics();
            g2d.drawImage(src, 0, 0, destWidth, destHeight, null); // 绘制缩小后的图
            g2d.dispose();

            ImageIO.write(tag, "png", new File(saveFilePath));
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

}
