/*
 * Checks GpsFacade, a singleton that freshFacade clears by reflection before each test after
 * granting fine location, so every getInstance builds a new one. One test builds it with location
 * services switched off. The other feeds one point of interest and queries a position near it
 * under a locale that writes digits outside ASCII.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import com.google.android.maps.GeoPoint;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GpsFacadeTest {

  private Application app;

  @Before
  public void freshFacade() throws Exception {
    app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    Field instance = GpsFacade.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
  }

  @Test
  public void startsWithLocationServicesOff() {
    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
    assertNotNull(GpsFacade.getInstance(app));
  }

  @Test
  public void aNearPointKeepsItsTextsAndGetsItsMetresWhereDigitsAreNative() {
    Locale locale = Locale.getDefault();
    Locale.setDefault(Locale.forLanguageTag("ar-EG"));
    try {
      GpsFacade facade = GpsFacade.getInstance(app);
      PoiData poi = new PoiData();
      // Every text field gets a value, so the test can see that queryPois keeps content and
      // description as given.
      poi.serialNo = poi.title = poi.type = poi.dateTime = poi.image = poi.description = "1";
      poi.content = "2";
      poi.latitude = "23.9675";
      poi.longitude = "120.5650";
      List pois = new ArrayList();
      pois.add(poi);
      facade.attachAdapter(null, pois, true);
      // GeoPoint takes microdegrees: 23.963, 120.565 is the same longitude and 0.0045 degrees
      // south, about 500 m.
      PoiData near = (PoiData) facade.queryPois(new GeoPoint(23963000, 120565000)).get(0);
      assertEquals(500, near.distance, 5);
      assertEquals("m", near.distanceUnit);
      assertEquals("2", near.content);
      assertEquals("1", near.description);
    } finally {
      // The default locale is restored, so later tests do not run under ar-EG.
      Locale.setDefault(locale);
    }
  }
}
