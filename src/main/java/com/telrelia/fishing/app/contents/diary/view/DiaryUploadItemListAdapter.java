/*
 * Shows a DiaryCreateModel's item list in a ListView with three row kinds: text, image with
 * description, and location. getView builds each row. Tapping a text row or an image description
 * swaps its TextView for an EditText, records that pair as the focused editor and tags the editor
 * with its position and kind. The next such tap calls savePreText, which writes the earlier editor
 * back into the model and deletes text rows left empty. The owning activity pushes a new model,
 * upload progress and an error position through public methods, each redrawing the list. Image
 * description edits are reported back through changeImageDescription.
 */
package com.telrelia.fishing.app.contents.diary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrelia.fishing.R;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.api.DiaryCreateItem;
import com.telrelia.fishing.api.DiaryCreateModel;
import com.telrelia.fishing.app.contents.diary.WriteDiaryActivityVersion2;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.view.IconFontTextView;

import java.io.IOException;
import java.util.List;

/**
 * 发布日志中显示日志缩略图,内容描述、照片描述、钓点信息的Adapter
 */
public class DiaryUploadItemListAdapter extends BaseAdapter {
	protected final static String TAG = "DiaryUploadItemListAdapter";
	/**
	 * These view type values, 0 to 2, must stay below the count of 3 that getViewTypeCount
	 * returns.
	 */
	private static final int TEXT_TYPE = 0;
	private static final int IMAGE_TYPE = 1;
	private static final int LOCATION_TYPE = 2;
	private Context context;
	private LayoutInflater inflater;
	private DiaryCreateModel diary;
	private WriteDiaryActivityVersion2 activityVersion2;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Position of the image row now uploading, or -1 for none; only that row shows the progress
	 * bar.
	 */
	private int currentUploadImgIndex = -1;
	/**
	 * Upload progress as a fraction, scaled by 100 for the bar, so 0.37 shows as 37.
	 */
	private float currentUploadImgProgress = 0f;
	private int screenWdith;
	/**
	 * The text view and editor of the row being edited. Both are null when no description is open,
	 * as after the image tap that commits its text.
	 */
	private TextView focusTextView;
	private EditText focusEditText;
	private boolean isTouchEdittext = false;
	private ListView diary_upload_list;
	/**
	 * Row whose error flag is shown; -1 marks no row.
	 */
	private int errorPosition = -1;

	public DiaryUploadItemListAdapter(Context context,
			DiaryCreateModel diary,
			WriteDiaryActivityVersion2 activityVersion2, ListView diary_upload_list) {
		this.diary_upload_list = diary_upload_list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.diary = diary;
		this.activityVersion2 = activityVersion2;
		// Screen width in pixels, used to size image rows to the list width.
		this.screenWdith = Utils.screenWidth(activityVersion2);
		imageLoader = ImageLoader.getInstance();
		// getView also reads the disk cache directly to find the local file of a remote image.
		// RGB_565 uses two bytes per pixel instead of four.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_default_diary)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.pic_default_diary).build();
	}

	public TextView getFocusTextView() {
		return focusTextView;
	}

	public EditText getFocusEdittext() {
		return focusEditText;
	}

	/**
	 * Drops the editor reference without writing its text to the model, so the next tap saves
	 * nothing for it.
	 */
	public void clearFocusEdittext() {
		focusEditText = null;
	}

	/**
	 * 更新数据
	 * 
	 * @param diary
	 */
	public void DataChanged(DiaryCreateModel diary) {
		// getView reads diary on every call, so replacing it and notifying rebuilds all rows from
		// the new model.
		this.diary = diary;
		notifyDataSetChanged();
	}
	/**
	 * 标记错误位置
	 * @param position
	 */
	public void setErrorPosition(int position){
		errorPosition = position;
		notifyDataSetChanged();
	}
	/**
	 * 添加 新的text
	 * 
	 * @param d
	 * @param needFocus
	 * @param position
	 */
	public void addTextNeedFocus(DiaryCreateModel d, boolean needFocus,
			int position) {
		this.diary = d;
		notifyDataSetChanged();
	}

	public void progressChange(int position, float progress) {
		// 图片上传进度
		currentUploadImgIndex = position;
		currentUploadImgProgress = progress;
		notifyDataSetChanged();
	}

	public void coverComplete(DiaryCreateModel dairy) {
		// 增加封面照片
		this.diary = dairy;
		notifyDataSetChanged();
	}

	public boolean isTouchEdittext() {
		return isTouchEdittext;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		String type = diary.getItems().get(position).getType();
		int viewType = TEXT_TYPE;
		// Any type string other than location or image falls back to the text row.
		if (type.equals("location")) {
			viewType = LOCATION_TYPE;
		} else if (type.equals("text")) {
			viewType = TEXT_TYPE;
		} else if (type.equals("image")) {
			viewType = IMAGE_TYPE;
		}
		return viewType;
	}

	@Override
	public int getCount() {
		return diary.getItems().size();
	}

	@Override
	public Object getItem(int position) {
		return diary.getItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and ignores convertView. The views captured by the
		// listeners below and the focus fields therefore belong to the row just built.
		int type = getItemViewType(position);
		List<DiaryCreateItem> items = diary.getItems();
		final DiaryCreateItem item = items.get(position);
		EditText et_description;
		EditText et_text_type;
		ImageView iv_image;
		FrameLayout frameLayout;
		TextView tv_image_description;
		ImageView iv_location_flag;
		ImageView iv_description_flag;
		ImageView iv_uploaded_flag;
		ProgressBar pb_progress;
		TextView tv_content;
		TextView tv_address;
		IconFontTextView iv_text_errorPosition;
		IconFontTextView iv_image_errorPosition;
		et_text_type=null;
		tv_content=null;
		et_description =null;
		iv_image=null;
		tv_image_description =null;
		frameLayout=null;
		iv_location_flag=null;
		iv_description_flag=null;
		iv_uploaded_flag=null;
		pb_progress=null;
		tv_address=null;
		iv_text_errorPosition=null;
		iv_image_errorPosition=null;
		
		View view = null;
		// 新建 布局文件
		switch (type) {
		case TEXT_TYPE:
			 view = inflater.inflate(
					R.layout.list_item_diary_create_text, null);
			 tv_content = (TextView) view
					.findViewById(R.id.contentTextView);
			 tv_content.setText(item.getTextContent());
			 et_text_type = (EditText) view
					.findViewById(R.id.et_text_type);
			  iv_text_errorPosition = (IconFontTextView) view
					.findViewById(R.id.iv_text_error_flag);

			break;
		case IMAGE_TYPE:
			 view = inflater.inflate(
					R.layout.list_item_diary_create_image, null);
			 et_description = (EditText) view
					.findViewById(R.id.et_description);
			 iv_image = (ImageView) view.findViewById(R.id.iv_image);
			 frameLayout = (FrameLayout) view
					.findViewById(R.id.fl_description);
			 tv_image_description = (TextView) view
					.findViewById(R.id.tv_image_description);
			 iv_location_flag = (ImageView) view
					.findViewById(R.id.iv_location_flag);
			 iv_description_flag = (ImageView) view
					.findViewById(R.id.iv_description_flag);
			 iv_uploaded_flag = (ImageView) view
					.findViewById(R.id.iv_uploaded_flag);
			 pb_progress = (ProgressBar) view
					.findViewById(R.id.pb_progress);
			 iv_image_errorPosition = (IconFontTextView) view
					.findViewById(R.id.iv_image_error_flag);
			break;
		case LOCATION_TYPE:
			 view = inflater.inflate(
					R.layout.list_item_diary_create_location, null);
			 tv_address = (TextView) view
					.findViewById(R.id.locationTextView);
			break;
		}

		switch (type) {
		case TEXT_TYPE: {
			final EditText text_editText = et_text_type;
			final TextView text_textView = tv_content;
			text_textView.setText(item.getTextContent());
			// An empty text item, such as one just added, opens straight in edit mode. It becomes
			// the focused editor, tagged with its position, and the keyboard opens after 200 ms.
			if (TextUtils.isEmpty(item.getTextContent())) {
				text_textView.setVisibility(View.GONE);
				text_editText.setVisibility(View.VISIBLE);
				focusEditText = text_editText;
				focusEditText.setTag(new TagBean(position, "text"));
				focusTextView = text_textView;
				Handler mHandler = new Handler();
				openKeyboard(mHandler, 200, text_editText);
			} else {
				text_textView.setVisibility(View.VISIBLE);
				text_editText.setVisibility(View.GONE);
			}
			
			// 解决edittext 和滑动的冲突
				text_editText.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Stops the ListView from intercepting the gesture so the editor keeps it;
						// returning false lets the EditText handle the touch normally.
						v.getParent().requestDisallowInterceptTouchEvent(true);
						return false;
					}
				});
				text_textView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The previous editor is kept so savePreText can write it back after this
						// row takes focus. savePreText must run after focusEditText is reassigned,
						// because it adjusts that field's tag.
						EditText preFocusEditText = focusEditText;
						TextView preFocusTextView = focusTextView;

						focusEditText = text_editText;
						focusEditText.setTag(new TagBean(position,
								"text"));
						focusTextView = text_textView;

						String text = text_textView.getText().toString();
						text_textView.setVisibility(View.GONE);
						text_editText.setVisibility(View.VISIBLE);
						text_editText.setText(text);
						
						text_editText.setSelection(text.length());
						Handler mHandler = new Handler();
						openKeyboard(mHandler, 200, text_editText);
						// An empty earlier text row is removed from the items list, which shifts
						// every later position down by one, so the selection reads the updated tag.
						savePreText(preFocusEditText, preFocusTextView);
						diary_upload_list.setSelection(((TagBean) focusEditText.getTag())
								.getPosition());
					}
				});
			// 添加错误信息
			if(errorPosition >=0 &&errorPosition == position){
				iv_text_errorPosition.setVisibility(View.VISIBLE);
			}else{
				iv_text_errorPosition.setVisibility(View.GONE);	
			}

			break;
		}
		case IMAGE_TYPE: {
			final EditText editText = et_description;
			final ImageView imageView = iv_image;
			final TextView textView = tv_image_description;
			final ImageView iv_description = iv_description_flag;
			// 图片路径
			String path;
			// A saved item (id above 0) with an http: path is read from the image loader's disk
			// cache. Every other item uses the compressed copy in the diary folder.
			if (item.getId() > 0) {
				if(item.getImagePath().startsWith("http:")){
					//缓存图片的路径
					path = imageLoader.getDiscCache().get(item.getImagePath()).getAbsolutePath();
					
				}else{
					// 本地图片的压缩路径
					path = Utils.getCompressImagePath(
							Setting.sExternalStoragePath_diary,
							diary.getDiaryFolder(), item.getImagePath());
				}
			} else {
				path = Utils.getCompressImagePath(
						Setting.sExternalStoragePath_diary,
						diary.getDiaryFolder(), item.getImagePath());
			}
			ExifInterface exifInterface;
			try {
				if(!TextUtils.isEmpty(path)){
					exifInterface = new ExifInterface(path);
					String width = exifInterface
							.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
					String height = exifInterface
							.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
					float width_image = width == null ? 0 : Float.valueOf(width);
					float height_image = height == null ? 0 : Float.valueOf(height);
					// For example, a 1080 px screen with 20 dp = 60 px gives 1020. A 2040 by 1530
					// photo then gets a scale of 0.5 and a row height of 765.
					int width_show = screenWdith - Utils.dip2px(context, 20);
					float scale = width_show / width_image;
					int height_show = (int) (scale * height_image);
					// 设置缩放大小
					if (width_image > 0 && height_image > 0) {
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								height_show);
						imageView.setLayoutParams(layoutParams);
					}
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			editText.setText(item.getTextContent());

			if (item.getId() > 0) {
				if(item.getImagePath().startsWith("http:")){
					imageLoader.displayImage(item.getImagePath(), imageView, options);
				}else{
					imageLoader.displayImage("file://" + path, imageView,
							options);
				}
			} else {
				imageLoader.displayImage("file://" + path, imageView, options);
			}

			// The description line and its icon appear only when the item has text.
			if (TextUtils.isEmpty(item.getTextContent())) {
				textView.setVisibility(View.GONE);
				iv_description_flag.setVisibility(View.GONE);
			} else {
				textView.setVisibility(View.VISIBLE);
				textView.setText(item.getTextContent());
				iv_description_flag.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(item.getLocationTitle())) {
				iv_location_flag.setVisibility(View.GONE);
			} else {
				iv_location_flag.setVisibility(View.VISIBLE);
			}
			// 有图片key时显示已上传标志
			if (TextUtils.isEmpty(item.getImageKey())) {
				iv_uploaded_flag.setVisibility(View.GONE);
			} else {
				iv_uploaded_flag.setVisibility(View.VISIBLE);
			}
			// 当正在上传该图片时，显示上传百分比
			if (currentUploadImgIndex != -1
					&& currentUploadImgIndex == position) {
				pb_progress.setVisibility(View.VISIBLE);
				pb_progress
						.setProgress((int) (currentUploadImgProgress * 100));
			} else {
				pb_progress.setVisibility(View.GONE);
			}

			// 解决edittext 和滑动的冲突
			editText.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Opening this description saves the earlier editor, then scrolls so the row
					// after this one starts 150 dp below the top of the list.
					EditText preFocusEditText = focusEditText;
					TextView preFocusTextView = focusTextView;
					focusEditText = editText;
					focusEditText.setTag(new TagBean(position,
							"image"));
					focusTextView = textView;
					editText.requestFocus();
					textView.setVisibility(View.GONE);
					editText.setVisibility(View.VISIBLE);
					editText.setText(item.getTextContent());
					editText.setSelection(item.getTextContent().length());
					Utils.showKeyboard(editText);			
					diary_upload_list.setSelectionFromTop(position + 1,
							Utils.dip2px(context, 150));
					savePreText(preFocusEditText, preFocusTextView);
				}
			});
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// A focused editor means the description is open. This tap closes it, stores
					// the text in the item, reports it to the activity with its position and
					// clears the focus fields.
					if (editText.hasFocus()) {
						focusEditText = null;
						focusTextView = null;
						String text = editText.getText().toString();
						editText.setVisibility(View.GONE);
						if (TextUtils.isEmpty(text)) {
							textView.setVisibility(View.GONE);
							iv_description.setVisibility(View.GONE);
						} else {
							textView.setVisibility(View.VISIBLE);
							iv_description.setVisibility(View.VISIBLE);
						}
						item.setTextContent(text);
						activityVersion2.changeImageDescription(text, position);
						textView.setText(item.getTextContent());
						Utils.hideKeyboard(editText);
					} else {
						// Otherwise the tap opens the editor as the description tap does, but with
						// the keyboard delayed 200 ms and a 100 dp scroll offset.
						EditText preFocusEditText = focusEditText;
						TextView preFocusTextView = focusTextView;
						focusEditText = editText;
						focusEditText.setTag(new TagBean(position,
								"image"));
						focusTextView = textView;
						editText.requestFocus();
						if (!TextUtils.isEmpty(item.getTextContent())) {
							editText.setSelection(item.getTextContent()
									.length());
						}
						editText.setVisibility(View.VISIBLE);
						textView.setVisibility(View.GONE);
						Handler mHandler = new Handler();
						openKeyboard(mHandler, 200, editText);
						diary_upload_list.setSelectionFromTop(position + 1,
								Utils.dip2px(context, 100));
						savePreText(preFocusEditText, preFocusTextView);

					}

				}
			});
			// A marked image row hides its upload progress so that the error flag stands alone.
			if(errorPosition >=0 &&errorPosition == position){
				iv_image_errorPosition.setVisibility(View.VISIBLE);
				pb_progress.setVisibility(View.GONE);
			}else{
				iv_image_errorPosition.setVisibility(View.GONE);
			}
			break;
		}
		case LOCATION_TYPE:
			tv_address.setText(item.getLocationTitle());
			break;
		}
		return view;
	}

	/*
	 * 当再次点击后要先保存前面编辑的内容
	 */
	private void savePreText(EditText preFocusEditText,
			TextView preFocusTextView) {
		// There is nothing to save when no editor was open. The tag set on every focused editor
		// gives the item's position and whether it is a text or image row.
		if (preFocusEditText != null) {
			Utils.hideKeyboard(preFocusEditText);
			TagBean tagBean = (TagBean) preFocusEditText.getTag();
			int focuxPosition = tagBean.getPosition();
			String focuxType = tagBean.getType();
			String preText = preFocusEditText.getText().toString();
			if (focuxType.equals("text")) {
				// 内容描述，只有空值才删除，其他情况都要更新
				if (TextUtils.isEmpty(preText)) {
					// An emptied text row is deleted from the model and the list is told.
					diary.getItems().remove(focuxPosition);
					// For example, emptying the text row at 2 while focusing row 5 moves the new
					// focus tag to 4, while rows above 2 keep theirs. focusEditText must already
					// point at the new editor, which every caller ensures.
					TagBean focusTag = (TagBean) focusEditText.getTag();
					if (focusTag.getPosition() > focuxPosition) {
						focusEditText.setTag(new TagBean(focusTag.getPosition() - 1,
								focusTag.getType()));
					}
					notifyDataSetChanged();
				} else {
					// A non-empty text row goes back to display mode, with the model holding the
					// edited text.
					preFocusEditText.setVisibility(View.GONE);
					preFocusTextView.setVisibility(View.VISIBLE);
					diary.getItems().get(focuxPosition)
							.setTextContent(preText);
					preFocusTextView.setText(preText);
				}
			} else if (focuxType.equals("image")) {
				// 图片描述，空值时隐藏，否则更新
				if (TextUtils.isEmpty(preText)) {
					// An emptied image description is hidden, and the item's stored text is
					// cleared.
					preFocusTextView.setVisibility(View.GONE);
					preFocusEditText.setVisibility(View.GONE);
					diary.getItems().get(focuxPosition).setTextContent(preText);
					activityVersion2.changeImageDescription(preText, focuxPosition);
				} else {
					// A non-empty image description is written to the item and shown.
					preFocusEditText.setVisibility(View.GONE);
					preFocusTextView.setVisibility(View.VISIBLE);
					diary.getItems().get(focuxPosition)
							.setTextContent(preText);
					preFocusTextView.setText(preText);
				}
			}
		}

	}

	public void openKeyboard(Handler mHandler, int delayMills,
			final EditText editText) {
		// Shows the keyboard after delayMills on the handler's thread. Callers create the Handler
		// on the UI thread and pass 200 ms.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				Utils.showKeyboard(editText);
			}

		}, delayMills);
	}
}
