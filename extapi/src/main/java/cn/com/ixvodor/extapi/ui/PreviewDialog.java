/*
 * Turns a list of labels or bitmaps into a scrollable column of images inside an alert dialog,
 * then reports the user's choice through IPrintPreviewCallback. Each Label is drawn by BitmapUtils
 * at Dots8 density. Unless WwPrintUtils.previewFollowPaperDirection is set, it is then rotated by
 * its negated orientation value. The dialog prints nothing itself; OnPrintAction decides what
 * follows.
 */
package cn.com.ixvodor.extapi.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.com.ixvodor.extapi.bitmap.BitmapUtils;
import cn.com.ixvodor.extapi.bitmap.CanvasUtils;
import cn.com.ixvodor.extapi.imp.IPrintPreviewCallback;
import cn.com.ixvodor.extapi.model.Label;
import cn.com.ixvodor.extapi.universal.WwCommon;
import cn.com.ixvodor.extapi.universal.WwPrintUtils;

import java.util.List;

/**
 * 打印预览对话框：每张标签一张图，"打印"、"取消"两个按钮
 */
public class PreviewDialog {

    public static void preview(Context context, List<Object> labelList, final IPrintPreviewCallback iPrintPreviewCallback) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // An entry that is neither a Label nor a Bitmap still gets an ImageView, with a null
        // bitmap. The number and order of views therefore always match the list.
        for (Object object : labelList) {
            Bitmap bitmap = null;
            if (object instanceof Label) {
                Label label = (Label) object;
                bitmap = BitmapUtils.createLabelBitmap(label, WwCommon.DPIDots.Dots8.getValue());
                //不按出纸方向预览时，转回正向
                if (!WwPrintUtils.previewFollowPaperDirection) {
                    bitmap = CanvasUtils.rotateBitmap(bitmap, -label.getOritention().getValue());
                }
            } else if (object instanceof Bitmap) {
                bitmap = (Bitmap) object;
            }
            ImageView imageView = new ImageView(context);
            // Keeps each image's aspect ratio when the view is fitted to the dialog width.
            imageView.setAdjustViewBounds(true);
            imageView.setImageBitmap(bitmap);
            layout.addView(imageView);
        }
        // A ScrollView accepts only one direct child, so all the images go into the vertical
        // LinearLayout first.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layout);

        new AlertDialog.Builder(context)
                .setTitle("打印预览")
                .setView(scrollView)
                .setPositiveButton("打印", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons check for a null callback. With null, the dialog is a
                        // view-only preview whose buttons just close it.
                        if (null != iPrintPreviewCallback) {
                            iPrintPreviewCallback.OnPrintAction();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != iPrintPreviewCallback) {
                            iPrintPreviewCallback.OnCancelAction();
                        }
                    }
                })
                .show();
    }
}
