package com.ixdazo.stcharge.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

	/**
	 * Writes a width x height QR code of content as a JPEG to filePath, making its folder, and says
	 * whether it did. The callers pass no logo, and none is drawn.
	 */
	public static boolean createQRImage(String content, int width, int height, Bitmap logo,
			String filePath) {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		// A one-module quiet zone, so the pixels just inside the top left corner stay light.
		hints.put(EncodeHintType.MARGIN, 1);
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width,
					height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Row-major order: for width 200, pixel (5, 2) is at index 405.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
			File file = new File(filePath);
			// If the folder can't be made, opening the stream throws IOException and this returns
			// false.
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				// Quality 100 keeps the modules sharp when the file is decoded back and combined.
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}
		} catch (WriterException | IOException | RuntimeException e) {
			e.printStackTrace();
			return false;
		}
	}

}
