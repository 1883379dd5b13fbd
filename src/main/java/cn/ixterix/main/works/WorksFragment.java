/*
 * Shows the signed-in user's works in a grid that loads more when pulled up, split into two tabs:
 * completed works paged from the server through "/works/index", and unfinished works read from
 * local files by FileUtil and sorted newest first. The methods share worksList (what the adapter
 * shows after showWorksView), isComplete (the active tab, also checked by the network callback),
 * isDelete (delete mode, copied into each item's is_show) and currentPage. The top-right button
 * toggles a bar with select-all and delete. Deleting either posts the selected ids to
 * "/works/delete" and reloads from page 0, or clears the local files and re-reads them. Tapping an
 * item outside delete mode opens WorksActivity for a completed work or EditorNormalActivity for an
 * unfinished one.
 */
package cn.ixterix.main.works;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixterix.R;
import cn.ixterix.data.PhotoData;
import cn.ixterix.data.UserData;
import cn.ixterix.data.WorksData;
import cn.ixterix.data.WorksDeleteData;
import cn.ixterix.data.WorksListData;
import cn.ixterix.data.entity.MyWork;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.BaseFragment;
import cn.ixterix.main.common.NormalDialog;
import cn.ixterix.main.editor.normal.EditorNormalActivity;
import cn.ixterix.util.DateUtil;
import cn.ixterix.util.FileUtil;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WorksFragment extends BaseFragment {
	/**
	 * These view fields are package-private because WorksFragment_ViewBinding assigns them by id.
	 */
	PullToRefreshGridView worksView;
	ImageView noWorksView;
	Button tabComplete;
	Button tabUncomplete;
	Button btnDelete;
	ImageView btnSelectAll;
	RelativeLayout worksBar;
	View worksBarLine;
	TextView btnTopRight;

	/**
	 * Checked and unchecked images for select-all; onClickSelectAll compares the shown image's
	 * constant state with drawable to tell which one is displayed.
	 */
	private Drawable drawable;
	private Drawable noDrawable;
	private List<WorksData> worksList;
	private WorksAdapter worksAdapter;
	/**
	 * Zero-based page sent as page_no; a pull-up increments it, and switching to the complete tab
	 * or finishing a delete resets it to 0.
	 */
	private int currentPage;
	private boolean isComplete;
	private boolean isDelete;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// worksView and the other view fields are used right after this call, so they must already
		// be bound here.
		View view = setContentView(inflater, container, R.layout.fragment_works);
		drawable = getResources().getDrawable(R.drawable.radio_selected);
		noDrawable = getResources().getDrawable(R.drawable.radio_no_selected);
		worksView.setOnItemClickListener(new ItemClickListener());
		initData();
		return view;
	}

	private void initTabHost() {
		noWorksView.setVisibility(View.GONE);
		btnTopRight.setVisibility(View.GONE);
		btnDelete.setText("删除(0)");
		btnSelectAll.setImageDrawable(noDrawable);
		btnTopRight.setText("删除");
		worksBar.setVisibility(View.GONE);
		worksBarLine.setVisibility(View.GONE);
	}

	private void initData() {
		Intent intent = getBaseActivity().getIntent();
		// The extra defaults to true, so without it the completed tab opens; false opens the
		// unfinished tab instead.
		isComplete = intent.getBooleanExtra("is_complete", true);
		worksList = new ArrayList<WorksData>();
		worksAdapter = new WorksAdapter(this);
		worksView.setAdapter(worksAdapter);
		isDelete = false;

		// Only pulling from the end is enabled, so the refresh listener only ever loads the next
		// page and its pull-down handler is empty.
		worksView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ILoadingLayout layout = worksView.getLoadingLayoutProxy(true, false);
		//下拉刷新
		layout.setPullLabel("正在下拉刷新...");
		layout.setRefreshingLabel("正在加载中...");
		layout.setReleaseLabel("放开以刷新");
		worksView.setOnRefreshListener(new RefrefEvent());

		// On the first load currentPage is still 0; the unfinished path goes through
		// onClickUncomplete so the tab styling is set too.
		if (isComplete) {
			getWorksList();
		} else {
			onClickUncomplete();
		}
	}

	void onDeleteClick() {
		// The button's label, not isDelete, decides the direction; initTabHost resets the label,
		// so switching tabs always leaves delete mode.
		if (btnTopRight.getText().equals("删除")) {
			isDelete = true;
			btnTopRight.setText("取消");
			worksBar.setVisibility(View.VISIBLE);
			worksBarLine.setVisibility(View.VISIBLE);
		} else {
			isDelete = false;
			btnTopRight.setText("删除");
			worksBar.setVisibility(View.GONE);
			worksBarLine.setVisibility(View.GONE);
		}
		// Every item's is_show follows isDelete before the adapter redraws.
		for (WorksData data : worksList) {
			data.is_show = isDelete;
		}
		worksAdapter.notifyDataSetChanged();
	}

	public void onClickComplete() {
		isComplete = true;
		isDelete = false;
		tabComplete.setTextColor(Color.rgb(0x30, 0x30, 0x30));
		tabUncomplete.setTextColor(Color.rgb(0x7c, 0x7c, 0x7c));
		tabComplete.setBackgroundResource(R.drawable.button_red_style);
		tabUncomplete.setBackgroundResource(R.drawable.button_gray_style);
		initTabHost();
		worksView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Paging restarts with an empty list because getWorksList appends each page to worksList.
		currentPage = 0;
		worksList = new ArrayList<WorksData>();
		getWorksList();
	}

	public void onClickUncomplete() {
		isComplete = false;
		isDelete = false;
		tabComplete.setTextColor(Color.LTGRAY);
		tabComplete.setBackgroundResource(R.drawable.button_gray_style);
		tabUncomplete.setBackgroundResource(R.drawable.button_red_style);
		tabUncomplete.setTextColor(Color.rgb(0x30, 0x30, 0x30));
		initTabHost();
		// Any running load-more indicator is finished before paging is disabled, because the
		// unfinished list is read locally in one go.
		worksView.onRefreshComplete();
		worksView.setMode(PullToRefreshBase.Mode.DISABLED);
		worksList = new ArrayList<WorksData>();
		ArrayList list = FileUtil.readUnfinished();
		// dateComparator casts to WorksData and puts newer create_time first.
		Collections.sort(list, dateComparator);
		this.worksList = list;
		showWorksView();
	}

	public void onClickSelectAll() {
		// If the checked image is showing, every item is deselected; otherwise every item is
		// selected.
		if (btnSelectAll.getDrawable().getConstantState().equals(drawable.getConstantState())) {
			btnSelectAll.setImageDrawable(noDrawable);
			onSelectItem(false);
		} else {
			btnSelectAll.setImageDrawable(drawable);
			onSelectItem(true);
		}
	}

	/**
	 * 选择全部项
	 */
	private void onSelectItem(Boolean isSelect) {
		for (WorksData data : worksList) {
			data.is_selected = isSelect;
		}
		worksAdapter.notifyDataSetChanged();
		// The count is the whole list size when all are selected and 0 otherwise, for example
		// "(5)" for five items.
		btnDelete.setText("删除(" + (isSelect ? worksList.size() : 0) + ")");
	}

	public void onDeleteWorks() {
		if (!checkUser()) return;
		// Ids of the items whose is_selected is set; with none selected the user is told to pick
		// works and nothing is sent.
		final List<Integer> selectedList = getSelectedList();
		if (selectedList.size() == 0) {
			showMessage("请选择要删除的作品！");
			return;
		}
		final NormalDialog dialog = showDialog(getResources().getString(R.string.yes), getResources().getString(R.string.no),
				getResources().getString(R.string.tip), false, "确认要删除这" + selectedList.size() + "个作品吗？");
		// One button only dismisses; the other dismisses and runs the deletion.
		dialog.setOnBtnClickL(dialog::dismiss, () -> {
			dialog.dismiss();
			// On the server path delete mode stays on, so reloaded items get is_show true; the
			// local path resets it again inside onClickUncomplete.
			isDelete = true;
			if (isComplete) {
				deleteWorks(selectedList);
			} else {
				for (Integer id : selectedList) {
					FileUtil.clearUnfinished(id);
				}
				onClickUncomplete();
			}
		});
	}

	/**
	 * Keeps the select-all image and delete count in step with the items, e.g. 3 of 3 selected
	 * shows the checked image and "(3)"; an empty list also counts as all selected.
	 */
	public void setDeleteText() {
		List<Integer> selectedList = getSelectedList();
		if (selectedList.size() == worksList.size()) {
			btnSelectAll.setImageDrawable(drawable);
		} else {
			btnSelectAll.setImageDrawable(noDrawable);
		}
		btnDelete.setText("删除(" + selectedList.size() + ")");
	}

	private List<Integer> getSelectedList() {
		List<Integer> list = new ArrayList<Integer>();
		for (WorksData data : worksList) {
			if (data.is_selected) {
				list.add(data.works_id);
			}
		}
		return list;
	}

	/**
	 * An empty list hides the grid and the top-right delete button and shows the placeholder image
	 * instead.
	 */
	private void showWorksView() {
		worksAdapter.setWorksList(worksList);
		worksAdapter.notifyDataSetChanged();
		if (worksList.size() == 0) {
			noWorksView.setVisibility(View.VISIBLE);
			worksView.setVisibility(View.GONE);
			btnTopRight.setVisibility(View.GONE);
		} else {
			noWorksView.setVisibility(View.GONE);
			worksView.setVisibility(View.VISIBLE);
			btnTopRight.setVisibility(View.VISIBLE);
		}
	}

	private void getWorksList() {
		if (!checkUser()) return;
		UserData user = getUser();
		HttpParams params = new HttpParams();
		params.add("user_id", user.user_id);
		params.add("user_token", user.user_token);
		params.add("page_no", currentPage);
		sendRequest("/works/index", params, new DataListener<WorksListData>() {
			@Override
			public void onReceive(WorksListData data) {
				// A page that arrives after switching to the unfinished tab is dropped so server
				// works never mix into the local list.
				if (!isComplete) return;
				for (WorksData works : data.works) {
					works.is_show = isDelete;
					// Pages are appended, so earlier pages stay in the grid.
					worksList.add(works);
				}
				showWorksView();
				// total_page is a count while currentPage is zero-based: with total_page 3, page 2
				// is the last and loading more is turned off; total_page 0 turns it off after the
				// first response.
				if (currentPage >= data.total_page - 1) {
					worksView.getLoadingLayoutProxy().setLastUpdatedLabel("已经没有数据啦");
					worksView.setPullToRefreshOverScrollEnabled(false);
					worksView.onRefreshComplete();
					worksView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				// Called in both cases so the loading indicator always stops.
				worksView.onRefreshComplete();
			}
		});
	}

	private void deleteWorks(List<Integer> selectedList) {
		// Each id is wrapped in a WorksDeleteData and the list goes out as a Gson JSON array in
		// the "works" parameter.
		List<WorksDeleteData> deleteWorksList = new ArrayList<WorksDeleteData>();
		for (Integer id : selectedList) {
			WorksDeleteData deleteWorks = new WorksDeleteData();
			deleteWorks.id = id;
			deleteWorksList.add(deleteWorks);
		}

		UserData user = getUser();
		HttpParams params = new HttpParams();
		params.add("user_id", String.valueOf(user.user_id));
		params.add("user_token", user.user_token);
		params.add("works", new Gson().toJson(deleteWorksList));
		sendRequest("/works/delete", params, new DataListener() {
			@Override
			public void onReceive(Object data) {
				// After a successful delete the list is rebuilt from page 0 with loading more
				// re-enabled, since the last page may have disabled it.
				showMessage("作品已被删除");
				worksList = new ArrayList<WorksData>();
				currentPage = 0;
				worksView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				getWorksList();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Sorts by create_time parsed with DateUtil.str2Date in descending order: if o1 is older than
	 * o2 it returns 1, placing o1 after o2; equal times give 0.
	 */
	private Comparator dateComparator = (o1, o2) -> {
		WorksData data1 = (WorksData) o1;
		WorksData data2 = (WorksData) o2;
		Date startDate = DateUtil.str2Date(data1.create_time);
		Date endDate = DateUtil.str2Date(data2.create_time);

		if (startDate.getTime() < endDate.getTime()) {
			return 1;
		} else if (startDate.getTime() > endDate.getTime()) {
			return -1;
		}
		return 0;
	};

	private class RefrefEvent implements PullToRefreshBase.OnRefreshListener2<GridView> {

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			// The next page is requested and getWorksList appends it to the current list.
			currentPage++;
			getWorksList();
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		}
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			// In delete mode taps only change selection through the adapter and never open a work.
			if (isDelete) {
				return;
			}

			if (isComplete) {
				WorksData works = (WorksData) adapterView.getItemAtPosition(i);
				Intent intent = new Intent(getBaseActivity(), WorksActivity.class);
				// The whole WorksData goes to WorksActivity as an intent extra.
				intent.putExtra("works", works);
				startActivity(intent);
			} else {
				WorksData works = (WorksData) adapterView.getItemAtPosition(i);
				MyWork work = FileUtil.readWorks(works.works_id);
				ArrayList<PhotoData> photos = FileUtil.readPhotos(works.works_id);
				// If either the saved work or its photos cannot be read, a notice that the file is
				// damaged is shown and nothing opens.
				if (work == null || photos == null) {
					final NormalDialog dialog = showDialog(getResources().getString(R.string.known),
							getResources().getString(R.string.tip), true, "文件已损坏无法打开");
					dialog.setOnBtnClickL(dialog::dismiss);
					return;
				}
				Intent intent = new Intent(getBaseActivity(), EditorNormalActivity.class);
				Bundle myBundle = new Bundle();
				myBundle.putSerializable("photos", photos);
				myBundle.putInt("works_id", works.works_id);
				myBundle.putBoolean("works_edit", true);

				// checkPage returns a page index; only a non-negative result is passed on as
				// page_index.
				int index = getBaseActivity().checkPage(work, photos, false, true, false, null);
				if (index >= 0) {
					myBundle.putSerializable("page_index", index);
				}
				intent.putExtras(myBundle);
				startActivity(intent);
				// The work is posted as a sticky event so the editor still receives it when it
				// registers after this call.
				EventBus.getDefault().postSticky(work);
			}
		}
	}
}
