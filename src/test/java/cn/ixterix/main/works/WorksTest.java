/*
 * Robolectric tests of the my-works tab, the work detail page and the share-for-points screen.
 * Drafts exist only on the phone: draft writes them into the works folder and the unfinished list.
 * Finished works exist only at the test API server: finishedWork creates them through /works/add
 * and then /upload/finish. The tab opens on drafts and switches to finished works with
 * my_work_complete; that list loads from the server in pages of 10, and pullUp loads more. Results
 * are checked in the grid's adapter, in stored files through FileUtil, and at the server through
 * call with auth.
 */
package cn.ixterix.main.works;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.ixterix.AppTest;
import cn.ixterix.MainActivity;
import cn.ixterix.R;
import cn.ixterix.data.AttributeData;
import cn.ixterix.data.CartData;
import cn.ixterix.data.PhotoData;
import cn.ixterix.data.ProductData;
import cn.ixterix.data.UserData;
import cn.ixterix.data.WorksData;
import cn.ixterix.data.entity.MyWork;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.editor.normal.EditorNormalActivity;
import cn.ixterix.util.DateUtil;
import cn.ixterix.util.FileUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WorksTest extends AppTest {

    @Test
    public void myWorksShowsDraftsAndFinishedWorksAndOpensEach() {
        UserData user = loggedIn("13800000801");
        // The tab opens on drafts, so at first only draft 7001 appears, even though a finished
        // work exists.
        int worksId = finishedWork(user);
        draft(7001);

        MainActivity main = myWorks();
        GridView grid = grid(main);
        assertEquals(1, grid.getAdapter().getCount());
        // Tapping a draft starts the editor for it in edit mode and posts the draft as a sticky
        // MyWork event. Removing that event checks that it was posted and keeps it from reaching
        // later tests.
        grid.performItemClick(null, 0, 0);
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(EditorNormalActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(7001, editor.getIntExtra("works_id", 0));
        assertTrue(editor.getBooleanExtra("works_edit", false));
        assertNotNull(EventBus.getDefault().removeStickyEvent(MyWork.class));

        click(main.findViewById(R.id.my_work_complete));
        // Switching to finished works reloads the grid from the server, so the test waits until
        // row 0 is the finished work.
        waitFor(() -> ((WorksData) grid.getAdapter().getItem(0)).works_id == worksId);
        grid.performItemClick(null, 0, 0);
        WorksActivity detail = next(main, WorksActivity.class);
        assertEquals(worksId, ((WorksData) detail.getIntent().getSerializableExtra("works")).works_id);
    }

    @Test
    public void deleteModeRemovesTheChosenDraftLocallyAndTheChosenFinishedWorkAtTheServer() {
        UserData user = loggedIn("13800000802");
        int kept = finishedWork(user);
        // The server lists the later-created work first, so row 0 of the finished list is the one
        // deleted below.
        int deleted = finishedWork(user);
        draft(7002);
        MainActivity main = myWorks();
        GridView grid = grid(main);

        // main_delete turns on delete mode; pressing delete with nothing ticked only shows the
        // choose-a-work toast.
        click(main.findViewById(R.id.main_delete));
        click(main.findViewById(R.id.my_work_bar_delete));
        assertEquals("请选择要删除的作品！", ShadowToast.getTextOfLatestToast());
        // Deleting the only draft empties the unfinished list on disk and shows the empty-state
        // image.
        deleteRow(main, grid, 0);
        assertTrue(FileUtil.readUnfinished().isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_without_product).getVisibility());

        click(main.findViewById(R.id.my_work_complete));
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals(deleted, ((WorksData) grid.getAdapter().getItem(0)).works_id);
        click(main.findViewById(R.id.main_delete));
        // Deleting a finished work goes through the server: the grid shrinks to the kept work, and
        // the server's works list holds only that work.
        deleteRow(main, grid, 0);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("作品已被删除", ShadowToast.getTextOfLatestToast());
        assertEquals(kept, ((WorksData) grid.getAdapter().getItem(0)).works_id);
        JsonArray left = call("/works/index", auth(user)).getAsJsonObject("content").getAsJsonArray("works");
        assertEquals(1, left.size());
        assertEquals(kept, left.get(0).getAsJsonObject().get("works_id").getAsInt());
    }

    @Test
    public void finishedWorksComePageByPageAndADeleteStartsThePagingAfresh() {
        UserData user = loggedIn("13800000806");
        for (int i = 0; i < 12; i++) {
            finishedWork(user);
        }
        MainActivity main = myWorks();
        click(main.findViewById(R.id.my_work_complete));
        PullToRefreshGridView list = (PullToRefreshGridView) main.findViewById(R.id.gv_my_work);
        GridView grid = list.getRefreshableView();
        // With 12 works, the first load shows 10 and a pull-up adds the last 2; pulling is then
        // disabled because nothing is left to load.
        waitFor(() -> grid.getAdapter().getCount() == 10);
        pullUp(list);
        waitFor(() -> grid.getAdapter().getCount() == 12);
        assertFalse(list.isPullToRefreshEnabled());

        click(main.findViewById(R.id.main_delete));
        // After a delete the list reloads from its first page, showing 10 of the 11 remaining, and
        // a pull-up brings in the 11th; pullUp would fail if pulling had stayed disabled.
        deleteRow(main, grid, 0);
        waitFor(() -> grid.getAdapter().getCount() == 10);
        pullUp(list);
        waitFor(() -> grid.getAdapter().getCount() == 11);
    }

    @Test
    public void aDraftWhoseFilesAreGoneIsNotOpened() {
        loggedIn("13800000803");
        draft(7003);
        // clearWorks removes the draft's files while its record stays in the unfinished list, so
        // the row still shows but cannot be opened.
        FileUtil.clearWorks(7003);
        MainActivity main = myWorks();
        grid(main).performItemClick(null, 0, 0);
        // No editor is started; a dialog with the damaged-file message appears instead.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertNotNull(byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "文件已损坏无法打开"));
    }

    @Test
    public void workDetailAddsTheWorkToTheCartAndSharesItForPoints() {
        UserData user = loggedIn("13800000804");
        int worksId = finishedWork(user);
        MainActivity main = myWorks();
        click(main.findViewById(R.id.my_work_complete));
        GridView grid = grid(main);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        WorksActivity detail = next(main, WorksActivity.class);

        // Each buy tap adds the work to the stored cart and starts the main screen on the cart
        // tab; the second tap raises the same entry's quantity to 2 instead of adding a second
        // entry.
        click(detail.findViewById(R.id.llBuy));
        Intent cart = shadowOf(detail).getNextStartedActivity();
        assertEquals("cart", cart.getSerializableExtra("menu"));
        click(detail.findViewById(R.id.llBuy));
        List<CartData> carts = FileUtil.readCarts();
        assertEquals(1, carts.size());
        assertEquals(worksId, carts.get(0).works_id);
        assertEquals(2, carts.get(0).buy_number);

        // No WeChat on this phone: the share fails and earns nothing.
        click(detail.findViewById(R.id.tvShare));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat_friend));
        // Without nextShareCompleted the share reports failure and earns no points; the shared
        // link still ends with the works_id of this work.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(((UMWeb) ShareAction.lastMedia).toUrl().endsWith("works_id=" + worksId));
        ShareAction.nextShareCompleted = true;
        click(detail.findViewById(R.id.tvShare));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat_friend));
        // With the flag set, the completed share awards 10 points, shown in the share_score toast
        // and in the score the server returns.
        String points = detail.getString(R.string.share_score, 10);
        waitFor(() -> points.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, call("/user/data", auth(user)).getAsJsonObject("content").get("score").getAsInt());
    }

    @Test
    public void shareForPointsListsTheWorksAndAwardsTheFirstCompletedShare() {
        UserData user = loggedIn("13800000805");
        // With no finished works, the screen shows its empty image.
        WorksShareActivity empty = Robolectric.buildActivity(WorksShareActivity.class).setup().get();
        waitFor(() -> empty.findViewById(R.id.iv_without).getVisibility() == View.VISIBLE);

        int worksId = finishedWork(user);
        // The screen loads its list during setup, so a second screen is built after the work
        // exists. Ticking a row's radio opens the share dialog, and the completed QQ share earns
        // 10 points.
        WorksShareActivity screen = Robolectric.buildActivity(WorksShareActivity.class).setup().get();
        GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.share_my_work)).getRefreshableView();
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals(worksId, ((WorksData) grid.getAdapter().getItem(0)).works_id);
        ShareAction.nextShareCompleted = true;
        click(grid.getAdapter().getView(0, null, grid).findViewById(R.id.works_item_radioRL));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_qq));
        String points = screen.getString(R.string.share_score, 10);
        waitFor(() -> points.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, call("/user/data", auth(user)).getAsJsonObject("content").get("score").getAsInt());
    }

    /** Ticks the row's radio, presses the delete button and confirms. */
    private static void deleteRow(MainActivity main, GridView grid, int position) {
        // A row view is built with getView and its radio area is clicked, which is enough for the
        // delete below to act on that position; the confirm button is then found by its text in
        // the latest dialog.
        click(grid.getAdapter().getView(position, null, grid).findViewById(R.id.works_item_radioRL));
        click(main.findViewById(R.id.my_work_bar_delete));
        click(byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.yes)));
    }

    /** The user pulls up from the end of the list: the list's refresh listener runs, as on release. */
    @SuppressWarnings("unchecked")
    private static void pullUp(PullToRefreshGridView list) {
        // Checking first makes the test fail with a clear message when the activity has turned
        // pulling off, instead of calling the listener anyway.
        assertTrue("pulling is disabled", list.isPullToRefreshEnabled());
        try {
            Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            listener.setAccessible(true);
            ((PullToRefreshBase.OnRefreshListener2<GridView>) listener.get(list)).onPullUpToRefresh(list);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A click as the user makes it; the main looper runs after it, as between two taps. */
    private static void click(View view) {
        // performClick returning false means no listener was attached, which fails the test.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the view tree depth-first for the first TextView whose text exactly equals the
     * given text, buttons included, and returns null when none matches.
     */
    private static View byText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int finishedWork(UserData user) {
        // Creates a work for product 101, attribute 1011 and template 501, with shop and activity
        // 0, then marks its upload finished so it is listed as a finished work; returns the
        // works_id the server gave.
        HttpParams add = auth(user);
        add.add("product_id", 101);
        add.add("attribute_id", 1011);
        add.add("template_id", 501);
        add.add("shop_id", 0);
        add.add("activity_id", 0);
        int worksId = call("/works/add", add).getAsJsonObject("content").get("works_id").getAsInt();
        HttpParams finish = auth(user);
        finish.add("works_id", worksId);
        call("/upload/finish", finish);
        return worksId;
    }

    /**
     * Builds fresh params on every call, because callers add their own fields after the id and
     * token.
     */
    private static HttpParams auth(UserData user) {
        HttpParams params = new HttpParams();
        params.add("user_id", user.user_id);
        params.add("user_token", user.user_token);
        return params;
    }

    /** A draft as the editor leaves it: the work and its photos in its folder, and a record in the unfinished list. */
    private static void draft(int worksId) {
        MyWork work = new MyWork();
        work.product = new ProductData();
        work.product.product_id = 101;
        work.product.product_name = "方形照片书";
        work.attribute = new AttributeData();
        work.attribute.attribute_id = 1011;
        FileUtil.saveWorks(worksId, work);
        // The photo list is empty. Both files are written before the record is added, and the
        // unfinished list is read and written back so that earlier drafts are kept.
        FileUtil.savePhotos(worksId, new ArrayList<PhotoData>());
        WorksData record = new WorksData();
        record.works_id = worksId;
        record.product_id = 101;
        record.attribute_id = 1011;
        record.product_name = "方形照片书";
        record.create_time = DateUtil.date2Str();
        List<WorksData> list = FileUtil.readUnfinished();
        list.add(record);
        FileUtil.saveUnfinished(list);
    }

    /** MainActivity on the mywork tab, started as gotoMenu("mywork") starts it. */
    private static MainActivity myWorks() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("menu", "mywork");
        // is_complete false opens the tab on drafts rather than finished works.
        intent.putExtra("is_complete", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // the storage permission request of the first start in this process
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        return main;
    }

    private static GridView grid(MainActivity main) {
        // The pull-to-refresh wrapper's inner GridView holds the adapter the tests read.
        return ((PullToRefreshGridView) main.findViewById(R.id.gv_my_work)).getRefreshableView();
    }
}
