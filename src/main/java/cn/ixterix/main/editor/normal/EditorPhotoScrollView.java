/*
 * Lays out the editor's photo strip as a one-pixel gray divider above a horizontal RecyclerView
 * driven by EditorPhotoScrollAdapter. setPhotos sorts and installs the photo list.
 * resetItemPhotoCount later recounts how many replaceable page items use each photo and refreshes
 * only the rows whose count changed.
 */
package cn.ixterix.main.editor.normal;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.ixterix.data.PhotoData;
import cn.ixterix.data.entity.MyWork;
import cn.ixterix.data.entity.PageContent;
import cn.ixterix.data.entity.PageItem;
import cn.ixterix.util.FileUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EditorPhotoScrollView extends LinearLayout {

    public EditorPhotoScrollAdapter photoPoolAdapter;

    /**
     * The context must be an EditorNormalActivity, which also serves as the adapter's photo
     * listener.
     */
    public EditorPhotoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = new View(context);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        view.setBackgroundColor(Color.parseColor("#cccccc"));
        this.addView(view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        RecyclerView recyclerViewHor = new RecyclerView(context);
        recyclerViewHor.setLayoutManager(linearLayoutManager);
        this.addView(recyclerViewHor);
        photoPoolAdapter = new EditorPhotoScrollAdapter(context);
        photoPoolAdapter.setPhotoListener((EditorNormalActivity)context);
        recyclerViewHor.setAdapter(photoPoolAdapter);
    }

    /**
     * Orders photos by selectedTime, newest first: times 5, 9 and 7 sort to 9, 7, 5.
     */
    private Comparator dateComparator = (o1, o2) -> {
        PhotoData p1 = (PhotoData) o1;
        PhotoData p2 = (PhotoData) o2;
        if (p1.selectedTime < p2.selectedTime) {
            return 1;
        } else if (p1.selectedTime > p2.selectedTime) {
            return -1;
        } else {
            return 0;
        }
    };

    public void setPhotos(List<PhotoData> selectPhotos) {
        // The caller's list is sorted in place, and that same list goes to the adapter, so later
        // edits to it affect the strip.
        Collections.sort(selectPhotos, dateComparator);
        photoPoolAdapter.setPhotos(selectPhotos);
        photoPoolAdapter.notifyDataSetChanged();
    }

    public void resetItemPhotoCount(List<PhotoData> list, MyWork work) {
        // The deep copy snapshots the old counts, because the loop below mutates the PhotoData
        // objects in place.
        List<PhotoData> last = (List<PhotoData>) FileUtil.deepCopy(list);
        for (PhotoData photoData : list) {
            photoData.count = 0;
        }
        for (PageContent pageContent : work.pages) {
            for (PageItem pageItem : pageContent.PAGEITEMS) {
                // Only PTYPE 2 items with REPLACE set are counted, matched by exact path string,
                // so a photo placed on two such items ends with count 2.
                if (pageItem.PTYPE == 2) {
                    if (pageItem.REPLACE) {
                        for (PhotoData data : list) {
                            if (data.path.compareTo(pageItem.PFILE) == 0) {
                                data.count++;
                            }
                        }
                    }
                }
            }
        }
        for (int i = 0; i < last.size(); i++) {
            PhotoData data1 = last.get(i);
            PhotoData data2 = list.get(i);
            if (data1.count != data2.count) {
                // The row index is offset by one for the add tile at position 0.
                photoPoolAdapter.notifyItemChanged(i + 1);
            }
        }
    }
}
