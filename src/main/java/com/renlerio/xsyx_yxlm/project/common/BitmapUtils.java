/*
 * Decodes, transforms, scales, captures and encodes Android bitmaps through static helpers that
 * share no state. The rotating createBitmap builds a matrix and hands it to the matrix overload,
 * which draws the decoded image into a new bitmap sized to the transformed bounds.
 * extractThumbnail first asks getScale(path) for the image bounds, then uses the integer getScale
 * to pick a sample factor for the real decode. screenShot renders the window's decor view and
 * writes it as PNG under LOLConstants.PHOTO_PATH, while toRoundCorner masks a bitmap to rounded
 * corners.
 */
package com.renlerio.xsyx_yxlm.project.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Display;
import android.view.View;

import com.renlerio.xsyx_yxlm.base.LOLConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p>图片工具类。</p>
 */

public class BitmapUtils {

    /**
     * 将Bitmap转换成Bytes数组
     * @param bm （要转换的Bitmap）
     * @return  （返回byte数组）
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        // A null bitmap gives null rather than an empty array, so callers must check the result.
        if (bm == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; the bytes are a full-size PNG
        // of the bitmap.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 将路径生成的Bitmap转换成Bytes数组
     */
    public static byte[] Bitmap2Bytes(String path) {
        // The file is decoded at full size with no sampling; null comes back when it can't be
        // decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }


    /**
     * 获取图片,并对其进行旋转.若旋转角度是0,则不旋转.
     * @param path 图片的路径
     * @param option Bitmap参数设置 Options
     * @param rotate 旋转角度
     */
    public static Bitmap createBitmap(String path,BitmapFactory.Options option,float rotate){
        // The rotation is about the origin; the matrix overload shifts the result back into view,
        // so any angle works, e.g. 90 turns a 100x50 image into 50x100.
        Matrix m = new Matrix();
        m.postRotate(rotate);
        return createBitmap(path,option,m);
    }

    /**
     * 读取图片并按矩阵进行变换
     */
    public static Bitmap createBitmap(String path ,BitmapFactory.Options option,Matrix matrix){
        Bitmap bm = BitmapFactory.decodeFile(path, option);
        // src covers the whole source, and dst is the same rectangle before the matrix is applied.
        Rect src = new Rect(0, 0, bm.getWidth(), bm.getHeight());
        RectF dst = new RectF(0, 0, bm.getWidth(), bm.getHeight());
        RectF _dst = new RectF();
        // _dst becomes the bounding box of the transformed image: rotating 90 degrees maps (x,y)
        // to (-y,x), so a 100x50 image gives left -50, top 0, width 50, height 100, and the output
        // bitmap is 50x100.
        matrix.mapRect(_dst, dst);
        Bitmap bitmap = Bitmap.createBitmap(Math.round(_dst.width()),
                Math.round(_dst.height()), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        // Shifting by -left,-top moves that box to the origin; in the 90-degree example the canvas
        // moves right by 50 so no pixels fall off the left edge. The translate comes before concat
        // so it applies after the matrix.
        c.translate(-_dst.left, -_dst.top);
        c.concat(matrix);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        c.drawBitmap(bm, src, dst, p);
        c.save(Canvas.ALL_SAVE_FLAG);
        c.restore();
        // The decoded source is released once drawn; only the returned bitmap stays usable.
        bm.recycle();
        return bitmap;
    }

    /**
     * 由路径生成缩略图
     * @param imagePath 图片路径
     * @param width    指定输出图像的宽度
     * @param height   指定输出图像的高度
     */
    public static Bitmap extractThumbnail(String imagePath, int width, int height) {
        Bitmap m = null;

        // Only the bounds are read here, so the real decode below can be subsampled.
        int mulNum = getScale(imagePath, width, height);

        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = false;
        //如果不及指定尺寸大,则进行压缩.
        op.inSampleSize = mulNum;
        op.inPreferredConfig = Bitmap.Config.ARGB_8888;

        //为防止OOM发生，可以在BitmapFactory.Options中设置inPurgeable and inInputShareable都为true。
        op.inPurgeable = true;
        op.inInputShareable = true;
        // Decodes at about 1/mulNum of the original width and height, or null if the file can't be
        // decoded.
        m = BitmapFactory.decodeFile(imagePath, op);

        return m;
    }


    /**
     * 获取宽高所需要压缩的大小
     * @param width 原宽度
     * @param height 原高度
     * @param outWidth 输出的宽度
     * @param outputY 输出的高度
     * @return 宽高所需要压缩的大小
     */
    public static int getScale(int width, int height, int outWidth, int outputY) {
        int mulNum = 1;
        // Halves both sides while either half still exceeds the target, doubling the factor each
        // time. Example: 1000x800 to 300x300 halves once to 500x400 (factor 2), then stops because
        // 250 and 200 fit.
        while (width / 2 > outWidth || height / 2 > outputY) {
            width /= 2;
            height /= 2;
            mulNum *= 2;
        }
        // If the halved size is still over the target, the factor grows by one, not two: 500x400
        // exceeds 300, so the example returns 3. An image already within the target returns 1.
        if (width > outWidth || height > outputY) {
            mulNum += 1;
        }
        return mulNum;
    }


    /**
     * 获取图片源宽高所需要压缩的大小
     * @param imagePath 图片的路径
     * @param outWidth 输出的宽度
     * @param outputY 输出的高度
     * @return 宽高所需要压缩的大小
     */
    public static int getScale(String imagePath, int outWidth, int outputY) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        //这里并不生成输出的bitmap，而只是的到options的outWidth等属性
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(imagePath, options);

        int imgWidth = options.outWidth;
        int imgHeight = options.outHeight;

        return getScale(imgWidth, imgHeight, outWidth, outputY);
    }

    /**
     * 截屏,并保存在 LOLConstants.PHOTO_PATH 目录下
     * @return 截屏后的路径
     */
    public static String screenShot(Activity activity) {
        String picPath = null;
        try {

            // The decor view holds the whole window, so the capture includes everything drawn in
            // it.
            View view = activity.getWindow().getDecorView();

            //获取屏幕的宽高
            Display display = activity.getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();

            //设置View的宽高.执行layout方法后的效果与在xml文件中编写的宽高属性效果相同.
            view.layout(0, 0, width, height);

            // Turns on the drawing cache so getDrawingCache returns the view's rendered pixels.
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());

            // The name is the current millisecond count plus .png, so two shots in the same
            // millisecond share a file.
            picPath = LOLConstants.PHOTO_PATH + File.separator + (System.currentTimeMillis()) +".png";
            File f = new File(LOLConstants.PHOTO_PATH);
            // The photo directory is created on demand; mkdirs also builds any missing parents.
            if(!f.exists()){
                f.mkdirs();
            }

            FileOutputStream out = new FileOutputStream(picPath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Any write failure returns null instead of a path.
            picPath = null;
        } catch (IOException e) {
            e.printStackTrace();
            picPath = null;
        }
        return picPath;
    }


    public static Bitmap toRoundCorner(Bitmap bitmap , int pixel){
        // The output has the same size as the source and uses ARGB_8888 so the cut-off corners can
        // be transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixel;

        paint.setAntiAlias(true);
        // The canvas starts fully transparent, so only the rounded rectangle below becomes opaque.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // pixel is the corner radius in pixels, used for both x and y. Only the paint's alpha
        // matters for the mask; its gray color never shows.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the destination is opaque, so the bitmap drawn
        // next is clipped to the rounded rectangle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }



}
