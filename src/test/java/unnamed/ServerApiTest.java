/*
 * Runs ServerApi against a local SchoolServer, reached through the same URLs the app reads from
 * its string resources. One test fetches two pages of a news category and checks the raw reply
 * that each call leaves under "result" in the map it is given. Another checks that login answers
 * "1" only for the matching password, and the last checks that a stopped server gives an
 * IOException. Each test starts its own server, and stopServer shuts it down afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.SchoolServer;
import tw.edu.pelnovio.act.R;

@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {

  private SchoolServer server;

  /**
   * This runs after every test, pass or fail; networkErrorIsThrownWhenTheServerIsDown never
   * assigns server, which is why the null check is needed.
   */
  @After
  public void stopServer() {
    if (server != null) {
      server.stop();
    }
  }

  /**
   * Reads the URL from the app's own string resources, so the test calls the same addresses the
   * app does.
   */
  private static String setting(int id) {
    return RuntimeEnvironment.getApplication().getString(id);
  }

  /**
   * The form field names are the ones the login handler reads: a holds the account and p the
   * password.
   */
  private static HashMap<String, String> login(String account, String password) {
    HashMap<String, String> form = new HashMap<String, String>();
    form.put("a", account);
    form.put("p", password);
    return form;
  }

  @Test
  public void newsCategoryComesInPagesParsedFromTheKeptReply() throws Exception {
    server = SchoolServer.start();
    HashMap first = new HashMap();
    HashMap second = new HashMap();
    ArrayList<HashMap<String, String>> page1 =
        ServerApi.getInstance().fetchList(setting(R.string.server_url), first, Arrays.asList("1", "15", "1"));
    ArrayList<HashMap<String, String>> page2 =
        ServerApi.getInstance().fetchList(setting(R.string.server_url), second, Arrays.asList("2", "15", "1"));

    assertEquals(15, page1.size());
    // With 15 rows on page 1 and between 1 and 14 on page 2, the test needs the category to hold
    // 16 to 29 items.
    assertTrue(page2.size() > 0 && page2.size() < 15);
    // The screen caches "result" and re-reads it later: it holds the very rows returned.
    assertEquals(15, new JSONObject((String) first.get("result")).getJSONArray("items").length());
    assertTrue(((String) second.get("result")).contains(page2.get(0).get("msgId")));
    // Newest first, and page 2 goes on where page 1 stopped.
    assertTrue(page1.get(14).get("updateDateTime").compareTo(page2.get(0).get("updateDateTime")) > 0);
    assertFalse(page1.get(14).get("msgId").equals(page2.get(0).get("msgId")));
  }

  @Test
  public void loginIsAcceptedOnlyWithTheAccountsPassword() throws Exception {
    server = SchoolServer.start();

    assertEquals("1", ServerApi.getInstance().post(setting(R.string.login_url), login("s1001001", "campus123")));
    assertEquals("0", ServerApi.getInstance().post(setting(R.string.login_url), login("s1001001", "wrong")));
  }

  @Test
  public void networkErrorIsThrownWhenTheServerIsDown() throws Exception {
    // Starting and stopping at once leaves nothing listening on the port, and start also shuts any
    // server an earlier test left running, so the fetch below cannot connect.
    SchoolServer.start().stop();
    HashMap out = new HashMap();
    try {
      ServerApi.getInstance().fetchItems(setting(R.string.safe_url), out);
      // AssertionError is not an IOException, so reaching this line gets past the catch and fails
      // the test.
      throw new AssertionError("no error");
    } catch (IOException expected) {
      // A failed fetch must write nothing into the caller's map, so no earlier reply can be
      // mistaken for this one.
      assertFalse(out.containsKey("result"));
    }
  }
}
