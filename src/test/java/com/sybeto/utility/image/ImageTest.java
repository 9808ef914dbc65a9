/*
 * Covers ImageCompressUtil resizing and its error codes, ImageBufferedUtil clipping to transparent
 * shapes, and loading images from a file and over HTTP. Test images are blank RGB PNGs made in
 * memory, and outputs are checked by reading their width and height back.
 */
package com.sybeto.utility.image;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Image reading, clipping and compression.
 */
class ImageTest {

	@TempDir
	Path	dir;

	/**
	 * Encodes a black width x height RGB image as PNG bytes.
	 */
	private static byte[] png(int width, int height) throws IOException {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private String size(String path) throws IOException {
		BufferedImage img = ImageIO.read(new File(path));
		return img.getWidth() + "x" + img.getHeight();
	}

	@Test
	void compressToSizeAndScale() throws IOException {
		String out = dir.resolve("out.png").toString();
		// The fixed size 50x40 is applied as given, without keeping the 2:1 aspect ratio.
		assertEquals(0, ImageCompressUtil.compressImage(new ByteArrayInputStream(png(200, 100)), 50, 40, 1f, out));
		assertEquals("50x40", size(out));
		// Here the longer side is limited to the given size: 200x100 becomes 100x50 and 100x300
		// becomes 50x150, while 60x80 already fits and is kept as is.
		assertEquals(0, ImageCompressUtil.compressImage(new ByteArrayInputStream(png(200, 100)), 100, 2.0, 1f, out));
		assertEquals("100x50", size(out));
		assertEquals(0, ImageCompressUtil.compressImage(new ByteArrayInputStream(png(100, 300)), 150, 2.0, 1f, out));
		assertEquals("50x150", size(out));
		assertEquals(0, ImageCompressUtil.compressImage(new ByteArrayInputStream(png(60, 80)), 150, 2.0, 1f, out));
		assertEquals("60x80", size(out));
		// Null input returns -9, and bytes that are not an image return -1.
		assertEquals(-9, ImageCompressUtil.compressImage(null, 50, 40, 1f, out));
		assertEquals(-1, ImageCompressUtil.compressImage(new ByteArrayInputStream("text".getBytes()), 50, 40, 1f, out));
		assertEquals(-9, ImageCompressUtil.compressImage(null, 100, 2.0, 1f, out));
	}

	@Test
	void clipCornersAndCircle() {
		BufferedImage src = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		for (BufferedImage clip : new BufferedImage[] { ImageBufferedUtil.getClip(src, 100, 100, 40),
				ImageBufferedUtil.getClipRound(src, 100, 100) }) {
			// The alpha value is the top byte of getRGB. For both clips, the corners are fully
			// transparent (0) and the centre fully opaque (255).
			assertEquals(0, clip.getRGB(0, 0) >>> 24);
			assertEquals(0, clip.getRGB(99, 99) >>> 24);
			assertEquals(255, clip.getRGB(50, 50) >>> 24);
		}
	}

	@Test
	void readLocalAndRemote() throws IOException {
		byte[] bytes = png(30, 20);
		File file = dir.resolve("in.png").toFile();
		Files.write(file.toPath(), bytes);
		assertEquals(30, ImageBufferedUtil.getLocalBufferedImage(file.getPath()).getWidth());
		// A missing file gives null, not an exception.
		assertNull(ImageBufferedUtil.getLocalBufferedImage(dir.resolve("none.png").toString()));

		// Port 0 lets the OS pick a free port, which is read back to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/in.png", ex -> {
			// The length header is set to the exact byte count before the body is written.
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/in.png";
			assertEquals(20, ImageBufferedUtil.getRemoteBufferedImage(url).getHeight());
		} finally {
			// Stopping in finally frees the port even when the assertion fails.
			server.stop(0);
		}
	}
}
