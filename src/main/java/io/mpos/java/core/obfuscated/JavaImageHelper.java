/*
 * Turns encoded image bytes into a smaller greyscale PNG. The compression hook decodes the bytes
 * with ImageIO and scales the picture to the size returned by the inherited resizeDimensions. It
 * then redraws the picture into a grey image and encodes that as PNG. A decoding or encoding
 * failure ends the inherited profiler measurement with an error, logs it and throws
 * MposRuntimeException, so callers get PNG bytes or an exception.
 */
package io.mpos.java.core.obfuscated;

import io.mpos.errors.ErrorType;
import io.mpos.errors.MposRuntimeException;
import io.mpos.logger.Log;
import io.mpos.platform.AbstractImageHelper;
import io.mpos.shared.errors.DefaultMposError;
import io.mpos.shared.helper.Profiler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Java implementation of {@link io.mpos.platform.AbstractImageHelper}.
 */
public class JavaImageHelper extends AbstractImageHelper {

    public JavaImageHelper(Profiler profiler) {
        super(JavaImageHelper.class.getSimpleName(), profiler);
    }

    @Override
    protected byte[] internalCompressImage(byte[] image) {
        // Stays null only until decoding succeeds; reportDecodeError always throws, so execution
        // only gets past the try block with a decoded image.
        BufferedImage bufferedImage = null;

        try (ByteArrayInputStream imageStream = new ByteArrayInputStream(image)) {
            // ImageIO.read returns null rather than throwing when no installed reader recognises
            // the bytes, which is why a separate null check follows.
            bufferedImage = ImageIO.read(imageStream);
            if (bufferedImage == null) {
                reportDecodeError(image);
            }
        } catch (IOException e) {
            reportDecodeError(image);
        }

        bufferedImage = resizeImage(bufferedImage);
        return writeImage(bufferedImage, "png");
    }

    private byte[] writeImage(BufferedImage bufferedImage, String writerType) {
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            ImageIO.write(bufferedImage, writerType, outputStream);

            return outputStream.toByteArray();
        } catch (IOException e) {
            profiler.endMeasurementWithError(Profiler.Category.IMAGE_COMPRESSION, "Converting BufferedImage to output stream failed");
            Log.e(JavaImageHelper.class.getSimpleName(), "Converting BufferedImage to output stream failed");
            throw new MposRuntimeException(new DefaultMposError(ErrorType.TRANSACTION_ACTION_ERROR, "Image cannot be compressed. The image was resized and greyscale but cannot saved in PNG format."));
        }
    }

    /**
     * Always throws after recording the failure, so it never returns to its caller; the logged and
     * profiled message carries the input length in bytes.
     */
    private void reportDecodeError(byte[] image) {
        profiler.endMeasurementWithError(Profiler.Category.IMAGE_COMPRESSION, String.format("Converting image byte[](%d B) to BufferedImage failed! Provided image might have a different format than JPEG/PNG", image.length));
        Log.e(JavaImageHelper.class.getSimpleName(), String.format("Converting image byte[](%d B) to BufferedImage failed! Provided image might have a different format than JPEG/PNG", image.length));
        throw new MposRuntimeException(new DefaultMposError(ErrorType.TRANSACTION_ACTION_ERROR, "Error while converting byte[] to BufferedImage!"));
    }

    private BufferedImage resizeImage(BufferedImage originalImage) {
        double originalHeight = originalImage.getHeight();
        double originalWidth = originalImage.getWidth();

        Log.i(JavaImageHelper.class.getSimpleName(), String.format("Resizing BufferedImage from %f X %f started", originalWidth, originalHeight));

        ResizedDimensions resizedDimensions = resizeDimensions(originalWidth, originalHeight);

        // The casts truncate toward zero, so a computed width of 199.9 becomes 199 pixels.
        int newWidth = (int) resizedDimensions.getWidth();
        int newHeight = (int) resizedDimensions.getHeight();

        Image resultingImage = originalImage.getScaledInstance(newWidth, newHeight, Image.SCALE_DEFAULT);
        // Drawing into a TYPE_BYTE_GRAY image converts colours to grey, and the white background
        // passed to drawImage fills transparent pixels, so transparent areas come out white.
        BufferedImage outputImage = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D graphics2D = outputImage.createGraphics();
        graphics2D.drawImage(resultingImage, 0, 0, Color.WHITE, null);
        // dispose releases the graphics context once drawing is finished; outputImage keeps the
        // drawn pixels.
        graphics2D.dispose();

        Log.i(JavaImageHelper.class.getSimpleName(), String.format("Resizing BufferedImage to %d X %d successful", newWidth, newHeight));

        return outputImage;
    }
}
