/*
 * Shared static helpers for the club screen tests. They start activities through Robolectric, find
 * fragments and their pull-to-refresh lists, read list rows the way the adapter builds them, and
 * drive the picker-then-crop flow for an icon. Server-side setup uses call and server from
 * AppTestBase: newClub founds a club and then sets its status on the record, and apply registers
 * and logs in a second phone number before applying to a club. rows underlies both texts and row,
 * so all three see the same range of rows, with headers and footers left out.
 */
package dalvovo.app.com.myapplication.clubs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import dalvovo.app.com.myapplication.AppTestBase;
import dalvovo.app.com.myapplication.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the club tests: start screens, read lists as drawn, pick an icon, make a member's club. */
abstract class ClubsTestBase extends AppTestBase {

    /**
     * Builds the intent from extras given as alternating keys and values. For example,
     * start(X.class, "id", "c5", "name", "n") puts two extras. An odd count throws
     * ArrayIndexOutOfBoundsException, and a value that is not Serializable fails the cast. setup()
     * takes the activity through create, start and resume before it is returned.
     */
    static <T extends Activity> T start(Class<T> cls, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra((String) extras[i], (Serializable) extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the screen an intent names, as the system would; asserts the class first. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Intent intent, Class<T> cls) {
        // An intent with no component makes getComponent() return null, so this line throws
        // NullPointerException instead of failing the assertion.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Searches the activity's whole fragment tree, including nested child managers, and gives null
     * when no added fragment of the class exists.
     */
    static <F extends Fragment> F frag(FragmentActivity a, Class<F> cls) {
        return find(a.getSupportFragmentManager(), cls);
    }

    /**
     * Depth-first walk: at each fragment an added match replaces the result so far, and a match
     * found among its children replaces that again, so the last match in traversal order wins.
     * Children of fragments that are not added are skipped.
     */
    private static <F extends Fragment> F find(FragmentManager fm, Class<F> cls) {
        F found = null;
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f) && f.isAdded()) {
                found = cls.cast(f);
            }
            F inner = f.isAdded() ? find(f.getChildFragmentManager(), cls) : null;
            found = inner != null ? inner : found;
        }
        return found;
    }

    static ListView list(View root) {
        // Looks up the container by image_list and returns the inner ListView rather than the
        // pull-to-refresh wrapper. A null root, such as a fragment without a view yet, gives null.
        return root == null ? null : ((PullToRefreshListView) root.findViewById(R.id.image_list)).getRefreshableView();
    }

    static ListView listOf(FragmentActivity a, Class<? extends Fragment> cls) {
        Fragment f = frag(a, cls);
        // Gives null when the fragment is absent, so waitFor conditions built on texts see an
        // empty list rather than throwing.
        return f == null ? null : list(f.getView());
    }

    /** Calls the list's own refresh listener as the library does when a pull is released. */
    @SuppressWarnings("unchecked")
    static void pull(ListView list, boolean up) throws Exception {
        // The ListView sits two levels below its PullToRefreshBase, so the second parent is the
        // container whose private listener fields are read.
        PullToRefreshBase<ListView> ptr = (PullToRefreshBase<ListView>) list.getParent().getParent();
        // A pull up reads the two-way listener field and a pull down reads the single one. If the
        // screen registered the other kind, the field is null and the call throws
        // NullPointerException. The view's refreshing state is not changed here.
        Field f = PullToRefreshBase.class.getDeclaredField(up ? "mOnRefreshListener2" : "mOnRefreshListener");
        f.setAccessible(true);
        if (up) {
            ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(ptr)).onPullUpToRefresh(ptr);
        } else {
            ((PullToRefreshBase.OnRefreshListener<ListView>) f.get(ptr)).onRefresh(ptr);
        }
    }

    /**
     * Asks the adapter for each data row with no view to recycle, so the views returned carry
     * whatever getView sets on them. The range skips headers and footers: with one header, three
     * items and one footer the adapter counts five, and positions 1 to 3 are built. A null list or
     * adapter gives an empty list.
     */
    static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        Adapter adapter = list == null ? null : list.getAdapter();
        for (int i = list == null ? 0 : list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    /**
     * Gives one entry per row, in adapter order. A row lacking the id makes findViewById return
     * null, and this line then throws NullPointerException.
     */
    static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            out.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }

    /**
     * Returns the first row whose text under id equals text exactly. The tests pass names from
     * unique() so that the first match is the wanted row.
     */
    static View row(ListView list, int id, String text) {
        for (View row : rows(list)) {
            if (((TextView) row.findViewById(id)).getText().toString().equals(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps the icon view, chooses a picture in the picker and accepts the crop, as the user does. */
    static void pickIcon(Activity a, int iconId) throws Exception {
        click(a, iconId);
        // The tap must have started the content picker. nextStarted hands back that intent so the
        // result can be delivered against the same request.
        Intent pick = nextStarted(a);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = File.createTempFile("photo", ".png");
        // A few bytes written to a temp file serve as the chosen picture.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // Delivering the picked file's Uri makes the screen start the crop intent that is read
        // next.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = nextStarted(a);
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop result points at the EXTRA_OUTPUT path the screen chose, so the picture is
        // copied there before the result is delivered. Files.copy throws if a file already exists
        // at that path.
        Files.copy(photo.toPath(), new File(out.getPath()).toPath());
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
    }

    /** A club founded by the member through the stand-in, then given the review status as the back office would. */
    static String newClub(String memberId, String name, String status) {
        // Founds the club with corType 05. In the editing test this value puts the nature spinner
        // at position 4.
        call("corporation_apply", "corPerson.id", memberId, "corName", name, "corType", "05", "recruitFlag", "1",
                "corAddress", "文化路2号", "corIntroduction", "以文会友", "activityScope", "全市", "recruitNum", "9",
                "startTime", "2020-1-1", "endTime", "2099-1-1");
        // Finds the new record by its name, which is why callers pass names from unique(). The id
        // returned is the key later lookups use.
        JSONObject club = server.first("corporation", "corName", name);
        club.put("corporationStatus", status);
        return club.getString("id");
    }

    static String member() {
        // Uses a new phone number on each call. The returned id is what newClub and the
        // application calls take as the member.
        return loginNewMember(newPhone(), "pw123456").getString("id");
    }

    /** Another member's application to the club; returns that member's id. */
    static String apply(String corId, String name) {
        String phone = newPhone();
        call("sms", "userName", phone);
        // The code stored for this phone by the sms call is read back from server and used to
        // register.
        call("register", "userName", phone, "password", "pw", "authcode", server.first("smsCode", "id", phone).getString("code"));
        String id = call("login", "userName", phone, "password", "pw").getJSONObject("member").getString("id");
        // The name is written into the member record directly, since registration takes none. The
        // applicant lists and detail pages show it.
        server.member(id).put("name", name);
        // This self-evaluation and free time are the values the applicant detail test expects to
        // see.
        call("cormember_apply", "member.id", id, "corporation.id", corId, "selfEvaluation", "乐于助人", "freeTime", "周末");
        return id;
    }
}
