/*
 * Follows a venue from a search result to its detail screen and to the map. Each started screen is
 * built from the intent its predecessor started, so extras pass on as the app hands them. The
 * detail flow runs logged out first, then with a freshly logged-in member. The map check reads the
 * AMap camera and first marker on LocationDetails, opened from both a venue row and an activity
 * detail.
 */
package dalvovo.app.com.myapplication.venues;

import android.content.Intent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.ActionDetails;
import dalvovo.app.com.myapplication.activity.BookVenue;
import dalvovo.app.com.myapplication.activity.LocationDetails;
import dalvovo.app.com.myapplication.activity.LoginActivity;
import dalvovo.app.com.myapplication.activity.VenueReserDetailAct;
import dalvovo.app.com.myapplication.activity.VenueReservationAct;

import static org.junit.Assert.assertEquals;

public class VenueDetailTest extends VenueScreens {

    @Test
    public void venueRowOpensTheDetailWhereAMemberCollectsAndBooks() {
        VenueReservationAct list = search("文体");
        // The row's image opens the detail screen, while its location view opens the map.
        row(list(list), 0).findViewById(R.id.imageId).performClick();
        Intent open = nextStarted(list);
        assertEquals("v13", open.getStringExtra("id"));
        VenueReserDetailAct d = Robolectric.buildActivity(VenueReserDetailAct.class, open).setup().get();
        waitFor(() -> text(d, R.id.venueName).equals("市文化馆 | 新区文体中心"));
        assertEquals("地址:新区体育路8号", text(d, R.id.venuePlace));
        click(d, R.id.orderbutton);
        // While logged out, the book button leads to the login screen.
        assertEquals(LoginActivity.class.getName(), nextStarted(d).getComponent().getClassName());

        loginNewMember(newPhone(), "pw");
        click(d, R.id.collectionRel);
        settle();
        // The first tap collects the venue, so this second tap must report it as already
        // collected.
        click(d, R.id.collectionRel);
        assertEquals("您已经收藏了该场馆", lastToast());
        // A new detail screen for the same venue also knows about the collection, so that state
        // comes from its own load.
        VenueReserDetailAct again = Robolectric.buildActivity(VenueReserDetailAct.class, open).setup().get();
        settle();
        click(again, R.id.collectionRel);
        assertEquals("您已经收藏了该场馆", lastToast());

        click(again, R.id.orderbutton);
        Intent book = nextStarted(again);
        assertEquals(BookVenue.class.getName(), book.getComponent().getClassName());
        assertEquals("v13", book.getStringExtra("id"));
        assertEquals("新区文体中心", book.getStringExtra("name"));
    }

    @Test
    public void mapShowsTheMarkerAndCameraAtThePlaceOfAVenueRowAndAnActivity() {
        VenueReservationAct list = search("文体");
        row(list(list), 0).findViewById(R.id.location).performClick();
        assertMap(nextStarted(list), 39.9102, 116.5304, "地址:新区体育路8号");

        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActionDetails.class).putExtra("id", "a1").putExtra("from", "action");
        ActionDetails a = Robolectric.buildActivity(ActionDetails.class, i).setup().get();
        waitFor(() -> text(a, R.id.actionname).equals("新春民族音乐会"));
        click(a, R.id.locationLin);
        // The activity's place has its own coordinates and address, distinct from the venue's.
        assertMap(nextStarted(a), 39.90, 116.40, "地址:市文化馆演艺厅");
    }

    private static void assertMap(Intent i, double lat, double lng, String place) {
        LocationDetails l = Robolectric.buildActivity(LocationDetails.class, i).setup().get();
        AMap map = ((MapView) l.findViewById(R.id.map)).getMap();
        assertEquals(lat, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(lng, map.getCameraPosition().target.longitude, 1e-6);
        // Zoom is compared with a delta of 0, so it must be exactly 18.
        assertEquals(18f, map.getCameraPosition().zoom, 0f);
        // Only the latitude of the first screen marker is checked.
        assertEquals(lat, map.getMapScreenMarkers().get(0).getPosition().latitude, 1e-6);
        assertEquals(place, text(l, R.id.loca));
    }

    private static VenueReservationAct search(String text) {
        // search 0 with searchText lists venues matching the text; this search expects exactly
        // one.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VenueReservationAct.class).putExtra("search", 0).putExtra("searchText", text);
        VenueReservationAct a = Robolectric.buildActivity(VenueReservationAct.class, i).setup().get();
        waitFor(() -> list(a) != null && rows(list(a), R.id.name).equals(List.of("市文化馆 | 新区文体中心")));
        return a;
    }

    private static PullToRefreshListView list(VenueReservationAct a) {
        return a.findViewById(R.id.image_list);
    }
}
