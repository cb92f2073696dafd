// Stand-in for the image picker library (imageselect.view): the picker screen, customised for this
// app. It lists the pictures in the device's pictures folder (those passed in "select_images" show as
// already chosen and stay so), lets the user tick up to "maxSelectNum" in all, and "完成" returns the
// newly ticked files' paths as the ArrayList<String> "outputList" with result code 711. When the
// caller names a diary folder ("diaryFolder"), the picker first writes each pick's compressed copy
// there, where the diary screens look for it (Utils.getCompressImagePath). Back returns
// RESULT_CANCELED with nothing.
package imageselect.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.telrelia.fishing.Setting;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.Utils;

import imageselect.model.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageSelectorActivity extends Activity {

    public static final int RESULT_SELECTED = 711;

    private final List<String> paths = new ArrayList<String>();
    private final List<String> alreadySelected = new ArrayList<String>();
    private ListView listView;
    private Button doneButton;
    private int maxSelectNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxSelectNum = getIntent().getIntExtra("maxSelectNum", 9);
        Object selected = getIntent().getSerializableExtra("select_images");
        if (selected instanceof List) {
            for (Object media : (List<?>) selected) {
                alreadySelected.add(((LocalMedia) media).getPath());
            }
        }
        // Unlike the library, which gathers images through the device's media store, this stub
        // lists only image files lying directly in the public Pictures folder, sorted by path; a
        // missing or unreadable folder gives an empty list.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.isFile() && f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)")) {
                    paths.add(f.getAbsolutePath());
                }
            }
        }
        List<String> names = new ArrayList<String>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Rows show bare file names with no thumbnails, unlike the library's picture grid.
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < paths.size(); i++) {
            listView.setItemChecked(i, alreadySelected.contains(paths.get(i)));
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (alreadySelected.contains(paths.get(position))) {
                    listView.setItemChecked(position, true);
                } else if (listView.getCheckedItemCount() > maxSelectNum) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(ImageSelectorActivity.this, "最多选择" + maxSelectNum + "张图片", Toast.LENGTH_SHORT).show();
                }
                showCount();
            }
        });
        doneButton = new Button(this);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithPicks();
            }
        });
        showCount();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(doneButton);
        setContentView(root);
    }

    private void showCount() {
        doneButton.setText("完成(" + listView.getCheckedItemCount() + "/" + maxSelectNum + ")");
    }

    private void finishWithPicks() {
        ArrayList<String> picked = new ArrayList<String>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < paths.size(); i++) {
            if (checked.get(i) && !alreadySelected.contains(paths.get(i))) {
                picked.add(paths.get(i));
            }
        }
        String diaryFolder = getIntent().getStringExtra("diaryFolder");
        if (diaryFolder != null) {
            for (String path : picked) {
                Bitmap bitmap = ImageUtils.resizeImage(path, 960);
                if (bitmap != null) {
                    Utils.bitmapConvertFile(Setting.sExternalStoragePath_diary, diaryFolder + "/", bitmap, path, 90);
                }
            }
        }
        Intent data = new Intent();
        data.putExtra("outputList", picked);
        setResult(RESULT_SELECTED, data);
        finish();
    }
}
