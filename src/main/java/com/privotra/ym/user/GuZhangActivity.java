/*
 * Collects a fault report (description, machine code, location and up to three photos) and submits
 * it to the server. Photos come from the camera (request code 10, written to a fixed temp file) or
 * the gallery picker (request code 1). onActivityResult decodes and scales them, and
 * setCurrentImageBitmap appends them to arrayPic and starts a background upload that stores the
 * returned URL back on the matching item. refreshPictures mirrors arrayPic onto three preview
 * slots, and tapping a slot offers to delete that entry. Submission proceeds only after checkInput
 * passes and every photo has an uploaded URL; the report is then posted off the UI thread and
 * UI-thread callbacks show the outcome.
 */
package com.privotra.ym.user;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.elmenix.buss.ServerOper;
import com.elmenix.util.MessageUtils;
import com.privotra.ym.BaseActivity;
import com.privotra.ym.R;
import com.privotra.ym.canUtil.PicUplaodItem;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_guzhang)
public class GuZhangActivity extends BaseActivity {

	/**
	 * Fixed name of the camera's output file in the external storage root; each capture overwrites
	 * the previous one, and onActivityResult reads the same path back.
	 */
	private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";
	/* 请求码 */
	private static final int CODE_RESULT_REQUEST = 10;
	/**
	 * Target size for decoded camera and gallery images; createScaledBitmap forces both sides to
	 * these values, so a 1920x1080 photo becomes 480x480 without keeping its aspect ratio.
	 */
	private static int output_X = 480;
	private static int output_Y = 480;

	private ImageView imgChoosePic;
	private Button btnSend;

	@ViewById
	EditText guzhang_editText_context;
	@ViewById
	EditText guzhang_edittext_address;
	@ViewById
	EditText guzhang_textedit_machineid;

	@ViewById
	ImageView imgUpload1;
	@ViewById
	ImageView imgUpload2;
	@ViewById
	ImageView imgUpload3;

	/**
	 * Attached photos in display order: position i is shown in imgUpload(i+1), and
	 * onClickImgChoose and setCurrentImageBitmap keep it at no more than three items.
	 */
	private ArrayList<PicUplaodItem> arrayPic = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guzhang);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		imgChoosePic = (ImageView) findViewById(R.id.imgChoosePic);
		btnSend = (Button) findViewById(R.id.button);
	}

	/*
	 * 增加图片
	 */
	public void onClickImgChoose(View view) {
		Log.d("Rambo", "onClickImgChoose");
		// Three photos fill all preview slots, so a fourth choice is ignored without a message.
		if (arrayPic.size() < 3) {
			showDialogChoose();
		}
	}

	/*
	 * 选择图片的来源 -> 打开相机 -> .....
	 */
	public void showDialogChoose() {
		String[] choose_array = { "打开照相机", "从手机相册获取" };
		new AlertDialog.Builder(this).setTitle("选择图片来源")
				.setItems(choose_array, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is the camera; any other item opens a picker for JPEG images
						// whose result arrives under request code 1, and a missing picker app is
						// silently ignored.
						if (which == 0) {
							takePhoto();
						} else {
							try {
								Intent intent = new Intent();
								/* 开启Pictures画面Type设定为image */
								intent.setType("image/jpeg");
								/* 使用Intent.ACTION_GET_CONTENT这个Action */
								intent.setAction(Intent.ACTION_GET_CONTENT);
								/* 取得相片后返回本画面 */
								startActivityForResult(intent, 1);
							} catch (ActivityNotFoundException e) {
							}
						}
					}
				}).create().show();
	}

	public void onClickImg3(View view) {
		Log.d("Rambo", "onClickImg3");
		askDelPic(2);
	}

	public void onClickImg2(View view) {
		Log.d("Rambo", "onClickImg2");
		askDelPic(1);
	}

	public void onClickImg1(View view) {
		Log.d("Rambo", "onClickImg1");
		askDelPic(0);
	}

	public void delPic(final int index) {
		// Out-of-range indexes are skipped, but the previews are redrawn either way.
		if (arrayPic != null && index >= 0 && index < arrayPic.size()) {
			arrayPic.remove(index);
		}
		refreshPictures();
	}

	public void btn_cancel_click(View view) {
		finish();
	}

	public void askDelPic(final int index) {
		// Taps on empty slots do nothing: with two photos, tapping the third slot gives index 2 >
		// 1 and returns before any dialog appears.
		if (arrayPic.size() == 0 || index > arrayPic.size() - 1)
			return;
		new AlertDialog.Builder(this).setTitle("是否删除图片")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						delPic(index);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();

	}

	public void onClickSendFanKui(View view) {
		if (checkInput()) {
			// 调用接口函数
			String fault = guzhang_editText_context.getText().toString();
			String address = guzhang_edittext_address.getText().toString();
			String no = guzhang_textedit_machineid.getText().toString();

			String imgUrls = "";
			// Builds a comma-separated list in arrayPic order, e.g. URLs a and b give "a,b", and
			// no photos give an empty string; an item whose picShortUrl is empty has no stored
			// upload result, so submission stops with a toast.
			for (int i = 0; i < arrayPic.size(); i++) {
				if (arrayPic.get(i).picShortUrl.length() <= 0) {
					MessageUtils.showToast(this, "图片未上传成功，请稍候或删除后重新添加");
					return;
				}
				if (i > 0)
					imgUrls += ",";
				imgUrls += arrayPic.get(i).picShortUrl;
			}

			sendGuZhangFanKui(fault, address, no, imgUrls);
		}
		Log.d("Rambo", "onClickSendFanKui");
	}

	@Background
	public void sendGuZhangFanKui(String fault, String address, String no, String imgUrls) {
		try {
			// Runs on a background thread; the outcome reaches the user only through the UI-thread
			// methods showSuccess and showFailed.
			JSONObject json_obj = ServerOper.postGuZhangFanKui(this, "/reportFault", fault, address, no, imgUrls);

			String code = "";
			// A null response leaves code empty, which falls through to showFailed; a response
			// without a code field throws and is only logged, so the user sees no message.
			if (json_obj != null) {
				code = json_obj.getString("code");
			} else {
				Log.d("Rambo ==>", "请检查网络是否畅通");
			}
			if (code.equals("0")) {
				showSuccess();
			} else {
				showFailed();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void takePhoto() {
		// 执行拍照前，应该先判断SD卡是否存在
		String SDState = Environment.getExternalStorageState();
		// Without mounted external storage the camera is not launched and nothing is shown.
		if (SDState.equals(Environment.MEDIA_MOUNTED)) {

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 下面这句指定调用相机拍照后的照片存储的路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
			// EXTRA_OUTPUT makes the camera write the photo to the temp file, so onActivityResult
			// reloads it from that path rather than from the returned intent.
			startActivityForResult(intent, CODE_RESULT_REQUEST);
		}
	}

	/**
	 * 判断sdcard是否被挂载
	 */
	public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 当选择照片或拍照完毕后，都会业调用这个函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 10 is the camera and 1 is the gallery picker; a failed decode or scale in
		// either branch adds no photo.
		switch (requestCode) {
		case CODE_RESULT_REQUEST:
			// 通过相机
			if (resultCode != RESULT_OK)
				break;
			// Rebuilds the same path that takePhoto passed to the camera.
			File tempFile = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
			Uri smallUri = Uri.fromFile(tempFile);
			if (tempFile != null) {
				Bitmap bitmap = null;
				Bitmap bitmap2 = null;
				try {
					bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), smallUri);
					Log.d("RAMBO:", "image = " + bitmap.toString());
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
				if (bitmap == null)
					break;
				try {
					// Scales with filter=false (nearest-neighbour sampling) to the fixed 480x480
					// size; this scaled copy is the one stored and uploaded.
					bitmap2 = Bitmap.createScaledBitmap(bitmap, output_X, output_Y, false);
					Log.d("RAMBO:", "image2 = " + bitmap2.toString());
					setCurrentImageBitmap(bitmap2);
				} catch (Exception e) {
				}
			}
			break;

		case 1:
			// 通过相册
			if (data != null) {
				Uri mImageCaptureUri = data.getData();
				if (mImageCaptureUri != null) {
					Bitmap bitmap = null;
					Bitmap bitmap2 = null;
					try {
						bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), mImageCaptureUri);
						Log.d("RAMBO:", "image = " + bitmap.toString());
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
					if (bitmap == null)
						break;
					try {
						bitmap2 = Bitmap.createScaledBitmap(bitmap, output_X, output_Y, false);
						Log.d("RAMBO:", "image2 = " + bitmap2.toString());
						setCurrentImageBitmap(bitmap2);
					} catch (Exception e) {
					}
				} else {
					// When the picker returns no URI, the bitmap under the "data" extra is used
					// as-is, without scaling.
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap image = (Bitmap) extras.getParcelable("data");
						if (image != null) {
							setCurrentImageBitmap(image);
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@UiThread
	public void setCurrentImageBitmap(Bitmap mBitmap) {
		// Enforces the three-photo cap at insertion time as well; a null bitmap or a full list
		// only triggers a redraw.
		if (mBitmap != null && arrayPic != null && arrayPic.size() < 3) {
			PicUplaodItem item = new PicUplaodItem();
			item.bitmap = mBitmap;
			arrayPic.add(item);
			// Starts the upload at once; until it completes the item has no URL and
			// onClickSendFanKui refuses to submit.
			sendGuZhangFanKuiPic(arrayPic.size() - 1, mBitmap);
		}
		refreshPictures();
	}

	public void refreshPictures() {
		// Clears all three slots first so that after a deletion the freed trailing slot loses its
		// old image; the remaining photos shift left, e.g. deleting index 0 of three moves photos
		// 2 and 3 into slots 1 and 2.
		imgUpload1.setImageBitmap(null);
		imgUpload2.setImageBitmap(null);
		imgUpload3.setImageBitmap(null);
		Log.d("RAMBO:", "refreshPictures ");
		for (int i = 0; i < arrayPic.size(); i++) {
			if (i == 0) {
				imgUpload1.setImageBitmap(arrayPic.get(i).bitmap);
			} else if (i == 1) {
				imgUpload2.setImageBitmap(arrayPic.get(i).bitmap);
			} else if (i == 2) {
				imgUpload3.setImageBitmap(arrayPic.get(i).bitmap);
			}
		}
	}

	@UiThread
	public void showSuccess() {
		MessageUtils.showToast(this, "提交成功");
		finish();
	}

	@UiThread
	public void showFailed() {
		MessageUtils.showToast(this, "提交失败，请重试");
	}

	@Background
	public void sendGuZhangFanKuiPic(int index, Bitmap bit) {
		try {
			// Sends the photo as a Base64 JPEG reduced below roughly 300 KB.
			JSONObject json_obj = ServerOper.call_server_upload_pic2(bitmapToBase64(bit), this, "/image/android/upload");

			String code = "";
			if (json_obj != null) {
				code = json_obj.getString("code");
			} else {
				Log.d("Rambo ==>", "请检查网络是否畅通");
			}
			// On code 0 the URL is read from data.url; any other code leaves the item without a
			// URL, so the photo has to be deleted and re-added before the report can be submitted.
			if (code.equals("0")) {
				String url = json_obj.getJSONObject("data").getString("url");
				// Matches the item by bitmap identity rather than by index, so a deletion that
				// shifted the list meanwhile can't attach the URL to another photo; if the item
				// was deleted, the URL is discarded.
				for (PicUplaodItem item : arrayPic) {
					if (item.bitmap == bit)
						item.picShortUrl = url;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		// Each retry lowers quality by 10 starting at 90 until length/1024 is at most 300, i.e.
		// under 301*1024 bytes; e.g. 350 KB at quality 100 triggers a retry at 90.
		int options = 90;
		while (baos.toByteArray().length / 1024 > 300) { // 循环判断如果压缩后图片是否大于300kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}

		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		// Decoding the compressed bytes yields a new bitmap that carries the JPEG quality loss
		// while keeping the same pixel dimensions.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				// options starts at 100, so the first retry encodes at the same quality as the
				// initial pass and later retries use 90, 80 and so on, until the bytes are under
				// 301 KB.
				int options = 100;
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
				while (baos.toByteArray().length / 1024 > 300) { // 循环判断如果压缩后图片是否大于300kb,大于继续压缩
					baos.reset();// 重置baos即清空baos
					bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
					options -= 10;// 每次都减少10
				}

				baos.flush();
				baos.close();

				// Base64.DEFAULT wraps the output with line breaks every 76 characters; a null
				// bitmap or any exception returns null.
				result = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory(); // 获取根目录
		}
		return sdDir.toString();
	}

	// 保存文件
	public static File saveFile(Bitmap bm, String fileName) {
		try {
			// Writes into a yunmao folder under the external storage root; mkdir creates only that
			// last folder level.
			String path = getSDPath() + "/yunmao/";
			File dirFile = new File(path);// 目录转化成文件夹
			if (!dirFile.exists()) { // 如果不存在，那就建立这个文件夹
				dirFile.mkdir();
			}
			File myCaptureFile = new File(path + fileName); // 在文件夹当中建立文件
			// Saves as JPEG at quality 80; any failure, such as an unwritable path, is swallowed
			// and the method returns null.
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			// 100表示不压缩，0表示压缩到最小；这里按80的质量保存为JPEG
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			return myCaptureFile;

		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * 提交前检查输入
	 */
	private boolean checkInput() {
		String TEMP_CONTENT = guzhang_editText_context.getText().toString();
		String TEMP_MACHINES_ID = guzhang_textedit_machineid.getText().toString();
		String TEMP_ADDRESS = guzhang_edittext_address.getText().toString();
		// Fields are checked in the order description, machine code, location, and only the first
		// empty one is reported; whitespace-only text counts as filled.
		if (guzhang_editText_context.getText().toString().length() <= 0) {
			MessageUtils.showToast(this, "请填写故障描述");
		} else if (guzhang_textedit_machineid.getText().toString().length() <= 0) {
			MessageUtils.showToast(this, "请填写机器编码");
		} else if (guzhang_edittext_address.getText().toString().length() <= 0) {
			MessageUtils.showToast(this, "请填写具体位置");
		} else {
			return true;
		}
		return false;
	}

}
