/*
 * Stand-in for TakePhoto (com.jph.takephoto:takephoto_library, not served): the working TakePhoto.
 * It starts ACTION_GET_CONTENT (gallery) or ACTION_IMAGE_CAPTURE (camera); in onActivityResult it
 * takes the returned image (a content:// answer is copied into the cache directory first, the
 * camera's "data" bitmap is saved there), crops it centred to the asked aspect ratio into the given
 * output file, compresses it when compression is on, and reports it to the TakeResultListener.
 * The camera gets no EXTRA_OUTPUT: a file:// output is refused by the framework (and a content://
 * one needs a FileProvider in the app's manifest), so the camera's own picture is used.
 */
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {

    private static final int REQUEST_PICK = 0x3A01;
    private static final int REQUEST_CAPTURE = 0x3A02;
    /** Images are decoded at most this large for cropping. */
    private static final int MAX_DECODE = 2048;

    private final TContextWrap contextWrap;
    private final TakeResultListener listener;

    private CompressConfig compressConfig;
    private Uri outPutUri;
    private CropOptions cropOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(activity);
        this.listener = listener;
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(fragment);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable("outPutUri");
            cropOptions = (CropOptions) savedInstanceState.getSerializable("cropOptions");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("outPutUri", outPutUri);
        outState.putSerializable("cropOptions", cropOptions);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compressConfig = config;
    }

    @Override
    public void onPickFromGallery() {
        pick(null, null);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        pick(outPutUri, options);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
    }

    private void pick(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        start(intent, REQUEST_PICK);
    }

    private void start(Intent intent, int requestCode) {
        try {
            contextWrap.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(TResult.of(TImage.of(null)), "No app can do this: " + intent.getAction());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK && requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        TImage image = TImage.of(null);
        try {
            File source;
            // whether the file is one this class made (and may replace)
            boolean ownFile;
            Bitmap photo = requestCode == REQUEST_CAPTURE && data != null && data.getExtras() != null
                    ? (Bitmap) data.getExtras().getParcelable("data") : null;
            Uri uri = data != null ? data.getData() : null;
            if (photo != null) {
                source = new File(workDir(), "capture_" + System.currentTimeMillis() + ".jpg");
                write(photo, Bitmap.CompressFormat.JPEG, 100, source);
                ownFile = true;
            } else if (uri != null) {
                ownFile = !"file".equals(uri.getScheme());
                source = ownFile ? copyToWorkDir(uri) : new File(uri.getPath());
            } else {
                listener.takeFail(TResult.of(image), "No image was returned");
                return;
            }
            if (source == null || !source.isFile() || source.length() == 0) {
                listener.takeFail(TResult.of(image), "The image file is missing");
                return;
            }
            if (cropOptions != null && outPutUri != null) {
                File cropped = new File(outPutUri.getPath());
                crop(source, cropped, cropOptions);
                source = cropped;
                ownFile = true;
            }
            image = TImage.of(source.getAbsolutePath());
            if (compressConfig != null) {
                image.setCompressPath(compress(source, ownFile, compressConfig).getAbsolutePath());
            }
        } catch (IOException e) {
            listener.takeFail(TResult.of(image), e.getMessage());
            return;
        }
        listener.takeSuccess(TResult.of(image));
    }

    private Context context() {
        return contextWrap.getActivity();
    }

    private File workDir() {
        File dir = new File(context().getCacheDir(), "takephoto");
        dir.mkdirs();
        return dir;
    }

    private File copyToWorkDir(Uri uri) throws IOException {
        ContentResolver resolver = context().getContentResolver();
        File target = new File(workDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot read " + uri);
        }
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return target;
    }

    /** Decodes file scaled down by powers of two until its longest side is at most maxSide. */
    private static Bitmap decode(File file, int maxSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int longest = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longest / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("Not an image: " + file);
        }
        return bitmap;
    }

    /** Crops source centred to the aspect ratio of options and writes it to target. */
    private static void crop(File source, File target, CropOptions options) throws IOException {
        Bitmap bitmap = decode(source, MAX_DECODE);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (options.getAspectX() > 0 && options.getAspectY() > 0) {
            // the largest centred rectangle of aspectX:aspectY that fits
            if ((long) width * options.getAspectY() > (long) height * options.getAspectX()) {
                cropWidth = Math.max(1, height * options.getAspectX() / options.getAspectY());
            } else {
                cropHeight = Math.max(1, width * options.getAspectY() / options.getAspectX());
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        Bitmap.CompressFormat format = target.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        write(cropped, format, 90, target);
    }

    /**
     * Scales source down to config's maxPixel and saves it as JPEG, lowering the quality until the
     * file is at most maxSize bytes. The copy replaces source only when reserving the raw file is
     * off and source is a file made here.
     */
    private File compress(File source, boolean ownFile, CompressConfig config) throws IOException {
        int maxPixel = config.getMaxPixel() > 0 ? config.getMaxPixel() : MAX_DECODE;
        Bitmap bitmap = decode(source, maxPixel);
        float scale = maxPixel / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        byte[] bytes;
        int quality = 90;
        while (true) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            bytes = out.toByteArray();
            if (config.getMaxSize() <= 0 || bytes.length <= config.getMaxSize() || quality <= 10) {
                break;
            }
            quality -= 10;
        }
        File target = !config.isEnableReserveRaw() && ownFile
                ? source : new File(workDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(target);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        return target;
    }

    private static void write(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("Cannot write " + target);
            }
        } finally {
            out.close();
        }
    }
}
