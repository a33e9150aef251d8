/*
 * Robolectric tests of the driver's saved routes, run against the backend through Drivers, which
 * posts as the signed-in account. The first test saves three routes, then works the home screen's
 * path tab: the list, deleting a row, the home route's detail map, sharing, starting navigation,
 * and deleting from the detail screen. Server counts are checked after each delete. The second
 * test checks the once tab's home and work shortcuts when only a home route exists. Each test
 * signs in with its own phone number so that it sees only its own saved routes.
 */
package com.zalvivio.cooperation.function.driver;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.HomeActivity;
import com.zalvivio.cooperation.function.driver.match.DriverNaviActivity;
import com.zalvivio.cooperation.function.driver.recordpath.RouteRecordDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: saved routes, listed, deleted, shown, shared and driven. */
@RunWith(RobolectricTestRunner.class)
public class ChosePathJobTest {

    /**
     * Builds a three-point route: start, the midpoint and the end, with x as longitude and y as
     * latitude. For the first call below, the middle point is x = (114.029113 + 114.057868) / 2 ≈
     * 114.0434905 and y = (22.609725 + 22.543099) / 2 = 22.576412. The tag goes into the JSON
     * unescaped, so it must not contain a double quote.
     */
    static void savePath(String tag, double lat0, double lon0, double lat1, double lon1) {
        Drivers.post("userinfo/addcommonpath", "{\"tag\":\"" + tag + "\",\"startLocation\":\"深圳市民中心\","
                + "\"endLocation\":\"深圳北站\",\"status\":0,\"points\":[{\"x\":" + lon0 + ",\"y\":" + lat0 + "},{\"x\":"
                + (lon0 + lon1) / 2 + ",\"y\":" + (lat0 + lat1) / 2 + "},{\"x\":" + lon1 + ",\"y\":" + lat1 + "}]}");
    }

    @Test
    public void driverListsDeletesSharesAndDrivesSavedRoutes() {
        Drivers.signIn("13990003001", true);
        // The detail screen's drive step later relies on this car being the account's only one.
        Drivers.addCar("P3001");
        // Three routes are saved, but the path list expects two rows: the "company_to_home" route
        // is reached through home_layout instead.
        savePath("company_to_home", 22.609725, 114.029113, 22.543099, 114.057868);
        savePath("去球场", 22.543099, 114.057868, 22.5531, 114.0441);
        savePath("去机场", 22.543099, 114.057868, 22.6394, 113.8108);
        HomeActivity home = Drivers.home();
        home.findViewById(R.id.path_go_layout).performClick();
        TestApp.idle(300);
        ListView list = Drivers.tab(home, DriverHomeFragment.TYPE_PATH).findViewById(R.id.path_list);
        // Polls for up to 5000 ms, because the list is filled from the server reply.
        assertTrue(TestApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000));
        // delete the second other route
        ListAdapter a = list.getAdapter();
        // The row for position 1 is inflated afresh from the adapter, because this test never
        // measures or lays out the ListView.
        a.getView(1, null, list).findViewById(R.id.delete_layout).performClick();
        Drivers.dialogWith(R.id.confirm_layout).findViewById(R.id.confirm_layout).performClick();
        // The server goes from three saved routes to two. The adapter is checked only afterwards,
        // once its refresh has had time to run.
        assertTrue(TestApp.idleUntil(() -> Drivers.serverPaths().size() == 2, 5000));
        TestApp.idle(300);
        assertEquals(1, list.getAdapter().getCount());
        // the home route opens on the map
        Drivers.tab(home, DriverHomeFragment.TYPE_PATH).findViewById(R.id.home_layout).performClick();
        // Robolectric only records the start request, so the detail screen is built by hand from
        // that intent.
        Intent detailIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(RouteRecordDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        RouteRecordDetailActivity detail = Robolectric.buildActivity(RouteRecordDetailActivity.class, detailIntent).setup().get();
        TestApp.idle(500);
        // A single polyline means the saved route was drawn once on the map.
        assertEquals(1, ((MapView) detail.findViewById(R.id.mapView)).getMap().getPolylines().size());
        // shared
        detail.findViewById(R.id.edit_menu).performClick();
        shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_item).performClick();
        // The share call is asynchronous, so the test polls the fake share sheet for its last
        // shown item.
        assertTrue(TestApp.idleUntil(() -> OnekeyShare.getLastShown() != null, 5000));
        // driven: the one car is used, navigation on the saved route
        while (shadowOf(detail).getNextStartedActivityForResult() != null) {
            // screens opened before
        }
        // The loop above drains intents queued by earlier screens, so the next start-for-result
        // request is the one from this click.
        detail.findViewById(R.id.register_layout).performClick();
        assertTrue(TestApp.idleUntil(() -> shadowOf(detail).peekNextStartedActivityForResult() != null, 5000));
        ShadowActivity.IntentForResult navi = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(DriverNaviActivity.class.getName(), navi.intent.getComponent().getClassName());
        // The extra's default is 0, so the check also fails when the extra is absent.
        assertEquals(2, navi.intent.getIntExtra("uiParam", 0));
        // deleted from its screen
        detail.findViewById(R.id.edit_menu).performClick();
        // menu_two is the delete entry. Confirming it must close the detail screen and leave one
        // route on the server.
        shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_two).performClick();
        Drivers.dialogWith(R.id.confirm_layout).findViewById(R.id.confirm_layout).performClick();
        assertTrue(TestApp.idleUntil(detail::isFinishing, 5000));
        assertEquals(1, Drivers.serverPaths().size());
    }

    @Test
    public void goNowHomeShortcutOpensTheSavedRouteOrAsksToRecordOne() {
        // No car is added here, because only the shortcuts are exercised.
        Drivers.signIn("13990003002", true);
        savePath("company_to_home", 22.609725, 114.029113, 22.543099, 114.057868);
        HomeActivity home = Drivers.home();
        View once = Drivers.tab(home, DriverHomeFragment.TYPE_ONCE);
        // Gives the once tab time to load the saved routes before the shortcuts are tapped.
        TestApp.idle(500);
        once.findViewById(R.id.route_home).performClick();
        assertEquals(RouteRecordDetailActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // no work route saved: the record tab opens for it
        TestApp.idle(100);
        once.findViewById(R.id.route_work).performClick();
        // With no work route saved, no activity is started; the home screen switches to the record
        // tab instead.
        assertNull(shadowOf(home).getNextStartedActivity());
        TestApp.idle(300);
        assertTrue(Drivers.tab(home, DriverHomeFragment.TYPE_RECORD).isShown());
    }
}
