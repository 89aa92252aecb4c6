/*
 * Robolectric tests of the account flows, run against a server reached through api() from
 * ServerTest: email sign-in, sign-up, Google and Facebook sign-in, sign-out, earning points, and
 * favouriting and rating in the full view. Each test drives real screens by setting text and
 * performing clicks. It passes started-for-result intents and their results between activities
 * itself. It then checks both what the screens show and what SharedPref and the server hold. The
 * LoginUtil singleton is cleared by reflection before each test, and restart() clears it the same
 * way to act like a new process that keeps only the stored preferences.
 */
package pl.zennoto.supera.amoledpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.zennoto.supera.amoledpro.PojoClass.FavouriteWallPaperListOfUserPojoClass;
import pl.zennoto.supera.amoledpro.helpers.util.LoginUtil;
import pl.zennoto.supera.amoledpro.helpers.util.SharedPref;
import pl.zennoto.supera.amoledpro.ui.earnpoints.EarnPointsFragment;
import pl.zennoto.supera.amoledpro.ui.fullwallpaper.FullWallpaperActivity;
import pl.zennoto.supera.amoledpro.ui.main.MainActivity;
import pl.zennoto.supera.amoledpro.ui.registration.RegistrationActivity;
import pl.zennoto.supera.amoledpro.ui.registration.SignInFragment;
import pl.zennoto.supera.amoledpro.ui.registration.SignUpFragment;
import pl.zennoto.supera.amoledpro.ui.wallpaper.WallpaperAdapter;
import pl.zennoto.supera.amoledpro.ui.wallpaperdetails.WallpaperDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {

    @Before
    public void signedOut() {
        // Runs before every test, so no test starts with a LoginUtil instance cached by an earlier
        // one.
        newLoginUtil();
    }

    /** What a restart of the app leaves of LoginUtil: nothing. */
    private static void newLoginUtil() {
        try {
            // The static field is found by its name, so renaming it in LoginUtil makes every test
            // fail here with an AssertionError.
            Field instance = LoginUtil.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            // For a static field the target object is null, and the value written is null as well,
            // which drops the cached instance.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // ---- helpers ----

    private static MainActivity startMain() {
        // setup() takes the activity through create, start, resume and visible, so its views and
        // drawer exist when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Picks a drawer item the way a tap does. */
    private static void drawer(MainActivity main, int itemId) {
        // Runs the menu item's action as a tap would, without opening the drawer; flag 0 asks for
        // no extra behaviour.
        main.getNavigationView().getMenu().performIdentifierAction(itemId, 0);
        // The condition is true at once, so this call is here only for what waitFor does around
        // its check; click, returnResult and followLink end the same way.
        waitFor(() -> true);
    }

    /** The last intent a screen started for a result. */
    private Intent request;

    /** The activity the given one started for a result, created and shown. */
    private <T extends Activity> T startedFrom(Activity from, Class<T> type) {
        // Each call takes the next recorded for-result start from the shadow, and the intent is
        // kept in request so returnResult can pair the result with it.
        request = shadowOf(from).getNextStartedActivityForResult().intent;
        // Fails at once if the screen started some activity other than the expected one.
        assertEquals(type.getName(), request.getComponent().getClassName());
        // The new activity is built from the very intent that was started, so every extra the
        // caller put in reaches it.
        return Robolectric.buildActivity(type, request).setup().get();
    }

    /** Hands the result of the finished activity back to the one that started it. */
    private void returnResult(Activity finished, Activity to) {
        // The finished activity must have called finish(); its result code and data are then read
        // from its shadow.
        assertTrue(finished.isFinishing());
        // request is the intent from the most recent startedFrom, so this must follow the
        // startedFrom that opened finished, with no other startedFrom between them.
        shadowOf(to).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        waitFor(() -> true);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // Calls the view's click listener directly; a view missing from the current layout gives
        // null and the test fails with a NullPointerException.
        activity.findViewById(id).performClick();
        waitFor(() -> true);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String headerText(MainActivity main, int id) {
        // Looks in the drawer's first header view, index 0, where the name and email are shown.
        return ((TextView) main.getNavigationView().getHeaderView(0).findViewById(id)).getText().toString();
    }

    private static void signInWithEmail(RegistrationActivity registration, String email, String password) {
        type(registration, R.id.edit_text_email, email);
        type(registration, R.id.edit_text_password, password);
        // Both fields are filled before the single submit tap, so the form checks see both values
        // together.
        click(registration, R.id.text_view_submit);
    }

    // ---- 13. sign in with email ----

    @Test
    public void signInFromTheDrawerStoresTheUserAndShowsHimInTheDrawer() {
        MainActivity main = startMain();
        // While signed out, this item opens the registration screen for a result.
        drawer(main, R.id.action_sign_in);
        RegistrationActivity registration = startedFrom(main, RegistrationActivity.class);

        signInWithEmail(registration, "demo@example.com", "secret123");
        // The screen finishes only after sign-in and its follow-up requests are done.
        waitFor(registration::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(registration).getResultCode());
        assertEquals(1, SharedPref.readInt("UserId"));
        // The stored favourites JSON for this user holds wallpaper 7.
        assertTrue(SharedPref.readString("UsersFavouriteWallPaperList").contains("\"wallpaper_id\":7"));
        // Compared with what the server reports for user 1, not with a fixed number.
        assertEquals(serverPoints(1), SharedPref.readInt("total_points"));
        // Main redraws its points, header and menu only once this result reaches it.
        returnResult(registration, main);
        assertEquals(String.valueOf(serverPoints(1)), text(main, R.id.text_view_points));
        assertEquals("Demo User", headerText(main, R.id.text_view_name));
        assertEquals("demo@example.com", headerText(main, R.id.text_view_email_address));
        // The sign-in item is relabelled once a user is signed in; signOut() below taps this same
        // item.
        assertEquals("Sign Out", main.getNavigationView().getMenu().findItem(R.id.action_sign_in).getTitle().toString());
    }

    @Test
    public void signInRefusesBadInputAndAWrongPassword() {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();

        // Each form here is refused with its toast right after the tap, with no wait, so these
        // checks run before any request is sent; the inputs fail on an empty email, a
        // five-character password, a space, and an email without a top-level domain.
        signInWithEmail(registration, "", "secret123");
        assertEquals("Please Provide All Information", ShadowToast.getTextOfLatestToast());
        signInWithEmail(registration, "demo@example.com", "12345");
        assertEquals("Password must be more than 6 character", ShadowToast.getTextOfLatestToast());
        signInWithEmail(registration, "demo@example.com", "secret 123");
        assertEquals("Password can't contain space ", ShadowToast.getTextOfLatestToast());
        signInWithEmail(registration, "demo@example", "secret123");
        assertEquals("Please provide valid email address", ShadowToast.getTextOfLatestToast());

        // A well-formed wrong password reaches the server; the screen stays open and the user is
        // not marked as signed in.
        signInWithEmail(registration, "demo@example.com", "wrong123");
        waitFor(() -> registration.getString(R.string.error_could_not_login).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(registration.isFinishing());
        assertFalse(SharedPref.readBoolean("IsUserLoggedIn"));

        // the server fails: the dialog goes and the error shows
        ShadowToast.reset();
        // The login path is answered with status 500 and an empty body; the progress dialog must
        // be dismissed on that failure as well.
        answerOnTheWay("registerapi/login", 500, "");
        signInWithEmail(registration, "demo@example.com", "secret123");
        waitFor(() -> registration.getString(R.string.error_could_not_login).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Paired with the answerOnTheWay call above; the next part expects the server's normal
        // answers.
        directNetwork();

        // the screen is closed before the answer comes: nothing is left to show it
        ActivityController<RegistrationActivity> closed = Robolectric.buildActivity(RegistrationActivity.class).setup();
        type(closed.get(), R.id.edit_text_email, "demo@example.com");
        type(closed.get(), R.id.edit_text_password, "wrong123");
        closed.get().findViewById(R.id.text_view_submit).performClick();
        // Lifecycle steps in the order Android calls them.
        closed.pause().stop().destroy();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void signInEndsWhenTheFavouritesOrPointsAnswerNothing() {
        // Each row is a path, a status and a body: an empty favourites list, a failing favourites
        // call, and an empty points list.
        String[][] answers = {{"api/favourite_item", "200", "[]"}, {"api/favourite_item", "500", ""}, {"earningpoint/saved_reward_points", "200", "[]"}};
        for (String[] answer : answers) {
            answerOnTheWay(answer[0], Integer.parseInt(answer[1]), answer[2]);
            // A new activity on each pass, so the activity finished in the previous pass is not
            // reused.
            RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
            signInWithEmail(registration, "demo@example.com", "secret123");
            waitFor(registration::isFinishing);
            // In every case sign-in still ends with RESULT_OK and the user id stored.
            assertEquals(Activity.RESULT_OK, shadowOf(registration).getResultCode());
            assertEquals(1, SharedPref.readInt("UserId"));
        }
    }

    // ---- 14. sign up ----

    private static void signUp(RegistrationActivity registration, String name, String email, String password, String confirm) {
        type(registration, R.id.edit_text_name, name);
        type(registration, R.id.edit_text_email, email);
        type(registration, R.id.edit_text_password, password);
        type(registration, R.id.edit_text_confirm_password, confirm);
        // The sign-up fragment must already be shown, as followLink makes it.
        click(registration, R.id.text_view_sign_up);
    }

    /** Taps the link at the end of the sign-in / sign-up screen's text. */
    private static void followLink(RegistrationActivity registration, int id) {
        TextView link = registration.findViewById(id);
        // The first ClickableSpan is taken as the link, so a text with several spans is tapped
        // only on its first one.
        ClickableSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.getText().length(), ClickableSpan.class);
        // Calling the span's onClick directly taps the link without touch coordinates.
        spans[0].onClick(link);
        waitFor(() -> true);
    }

    private static Fragment shownIn(RegistrationActivity registration) {
        // This is the container that RegistrationActivity.commitFragment replaces.
        return registration.getSupportFragmentManager().findFragmentById(R.id.frame_layout_registration_container);
    }

    @Test
    public void signUpChecksTheFormRegistersAndReturnsToSignIn() {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // The link in the sign-in screen's text switches the container to the sign-up fragment.
        followLink(registration, R.id.text_view_sign_up);
        assertTrue(shownIn(registration) instanceof SignUpFragment);

        // Each invalid form is refused with its toast right after the tap: an empty email, no
        // top-level domain, five characters, a space, and a confirmation that differs in its last
        // character.
        signUp(registration, "New", "", "secret123", "secret123");
        assertEquals("Please Provide All Information", ShadowToast.getTextOfLatestToast());
        signUp(registration, "New", "new@example", "secret123", "secret123");
        // This email message ends with a space, unlike the sign-in one.
        assertEquals("Please provide valid email address ", ShadowToast.getTextOfLatestToast());
        signUp(registration, "New", "new@example.com", "12345", "12345");
        assertEquals("Password must be more than 6 character", ShadowToast.getTextOfLatestToast());
        signUp(registration, "New", "new@example.com", "secret 1", "secret 1");
        assertEquals("Password can't contain space ", ShadowToast.getTextOfLatestToast());
        signUp(registration, "New", "new@example.com", "secret123", "secret124");
        assertEquals("Password Doesn't Match", ShadowToast.getTextOfLatestToast());

        // The demo address already exists on the server, so registering it again is refused.
        signUp(registration, "New", "demo@example.com", "secret123", "secret123");
        waitFor(() -> "Sorry, This Email address is already taken".equals(ShadowToast.getTextOfLatestToast()));

        // nanoTime makes the address new, so this sign-up is not refused as taken the way the one
        // above was.
        String email = "new" + System.nanoTime() + "@example.com";
        signUp(registration, "New", email, "secret123", "secret123");
        // On success the sign-in fragment is put back in the container.
        waitFor(() -> shownIn(registration) instanceof SignInFragment);
        assertEquals("Congrats ! Sign up success. Now you can Login.", ShadowToast.getTextOfLatestToast());

        // The new account can sign in at once with the same password, and its email is what gets
        // stored.
        signInWithEmail(registration, email, "secret123");
        waitFor(registration::isFinishing);
        assertEquals(email, SharedPref.readString("UserEmail"));
    }

    // ---- 15. sign in with Google and Facebook ----

    @Test
    public void googleSignInRegistersTheUserAndSignsIn() {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // The Google button starts Google's SignInHubActivity for a result, and the test gives
        // that result itself.
        click(registration, R.id.image_view_sign_in_with_google);
        Intent google = shadowOf(registration).getNextStartedActivityForResult().intent;
        assertEquals(SignInHubActivity.class.getName(), google.getComponent().getClassName());

        // A cancelled result with no data counts as a failed login: the error toast shows and the
        // screen stays open.
        shadowOf(registration).receiveResult(google, Activity.RESULT_CANCELED, null);
        waitFor(() -> registration.getString(R.string.error_could_not_login).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(registration.isFinishing());

        // the server fails to register him: the dialog goes and the error shows
        ShadowToast.reset();
        // The sign-up path answers 500, so even a successful Google result ends in the error toast
        // with the dialog gone.
        answerOnTheWay("registerapi/sign_up", 500, "");
        click(registration, R.id.image_view_sign_in_with_google);
        google = shadowOf(registration).getNextStartedActivityForResult().intent;
        shadowOf(registration).receiveResult(google, Activity.RESULT_OK, SignInHubActivity.resultIntent("g0", "g0@gmail.com", null, "Ann", "Lee"));
        waitFor(() -> registration.getString(R.string.error_could_not_login).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(registration.isFinishing());
        directNetwork();

        // A new id on each run, so this sign-in registers a Google user that did not exist before.
        String id = "g" + System.nanoTime();
        click(registration, R.id.image_view_sign_in_with_google);
        google = shadowOf(registration).getNextStartedActivityForResult().intent;
        shadowOf(registration).receiveResult(google, Activity.RESULT_OK,
                SignInHubActivity.resultIntent(id, id + "@gmail.com", null, "Ann", "Lee"));
        waitFor(registration::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(registration).getResultCode());
        // Type 2 is Google; the stored name joins the given and family names, "Ann" and "Lee"
        // giving "Ann Lee".
        assertEquals(2, SharedPref.readInt("reg_type"));
        assertEquals(id, SharedPref.readString("social_id"));
        assertEquals("Ann Lee", SharedPref.readString("UserName"));
        // The stored id must be the id the server holds for this Google id.
        assertEquals(SharedPref.readInt("UserId"), registeredId(2, id));

        // signing out a Google user after a restart
        signOut(restart());
        assertFalse(SharedPref.readBoolean("IsUserLoggedIn"));
    }

    @Test
    public void facebookSignInRegistersTheUserAndSignsIn() {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // The Facebook button starts FacebookActivity for a result, and the test answers it
        // itself.
        click(registration, R.id.image_view_sign_in_with_facebook);
        Intent facebook = shadowOf(registration).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());

        // A cancelled result counts as a failed login and leaves the screen open.
        shadowOf(registration).receiveResult(facebook, Activity.RESULT_CANCELED, null);
        waitFor(() -> registration.getString(R.string.error_could_not_login).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(registration.isFinishing());

        String id = "f" + System.nanoTime();
        click(registration, R.id.image_view_sign_in_with_facebook);
        facebook = shadowOf(registration).getNextStartedActivityForResult().intent;
        // The result gives the id, the full name and the email; the name is stored as given.
        shadowOf(registration).receiveResult(facebook, Activity.RESULT_OK, FacebookActivity.resultIntent(id, "Bo Fb", id + "@fb.example.com"));
        waitFor(registration::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(registration).getResultCode());
        // Type 3 is Facebook.
        assertEquals(3, SharedPref.readInt("reg_type"));
        assertEquals(id, SharedPref.readString("social_id"));
        assertEquals("Bo Fb", SharedPref.readString("UserName"));
        assertEquals(SharedPref.readInt("UserId"), registeredId(3, id));
    }

    /** The id the server knows for this user: asking to register him again answers it (422). */
    private static int registeredId(int type, String socialId) {
        try {
            // Registering the same type and social id again, with empty name, email and password,
            // must answer status 422 with the existing user id in data; any other status fails the
            // test.
            JsonObject answer = api().sendRegistrationDataToServer("", "", "", type, socialId, "amoledpro").execute().body().getAsJsonObject();
            assertEquals(422, answer.get("status").getAsInt());
            return answer.get("data").getAsInt();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    // ---- 16. sign out ----

    @Test
    public void signOutFromTheDrawerAlsoAfterARestart() {
        MainActivity main = startMain();
        drawer(main, R.id.action_sign_in);
        RegistrationActivity registration = startedFrom(main, RegistrationActivity.class);
        signInWithEmail(registration, "demo@example.com", "secret123");
        waitFor(registration::isFinishing);
        // main is finished, so the restart below builds a separate MainActivity.
        main.finish();

        // restart keeps SharedPref but drops LoginUtil, so the header and points shown next come
        // from what was stored.
        main = restart();
        assertEquals("Demo User", headerText(main, R.id.text_view_name));
        assertEquals(String.valueOf(serverPoints(1)), text(main, R.id.text_view_points));
        signOut(main);

        // Sign-out removes these keys rather than blanking them: contains() is false for each one.
        assertFalse(SharedPref.readBoolean("IsUserLoggedIn"));
        assertFalse(SharedPref.contains("UserId"));
        assertFalse(SharedPref.contains("UserEmail"));
        assertFalse(SharedPref.contains("UsersFavouriteWallPaperList"));
        assertFalse(SharedPref.contains("total_points"));
        // With the points key gone, the display falls back to 0.
        assertEquals("0", text(main, R.id.text_view_points));
        assertEquals(main.getString(R.string.not_an_user), headerText(main, R.id.text_view_name));
        assertEquals("Sign In", main.getNavigationView().getMenu().findItem(R.id.action_sign_in).getTitle().toString());
        // A further restart still shows 0, so the sign-out stays in effect.
        assertEquals("0", text(restart(), R.id.text_view_points));
    }

    /** The app restarts: only the stored sign-in is left. */
    private static MainActivity restart() {
        newLoginUtil();
        return startMain();
    }

    /** Sign Out in the drawer, confirmed. */
    private static void signOut(MainActivity main) {
        drawer(main, R.id.action_sign_in);
        // The latest dialog is the confirmation that the drawer item opened, and its
        // text_view_sign_in view confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_view_sign_in).performClick();
    }

    // ---- 17. earn points ----

    /** A new user on the server, signed up as the sign-up screen does; his password is secret123. */
    private static String newUser() {
        // nanoTime makes each email new, so the exact asserts later (50 points, one favourite)
        // start from an empty account.
        String email = "u" + System.nanoTime() + "@example.com";
        try {
            // Type 1 with an empty social id; any status other than 200 fails the test.
            assertEquals(200, api().sendRegistrationDataToServer("User", email, "secret123", 1, "", "amoledpro")
                    .execute().body().getAsJsonObject().get("status").getAsInt());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return email;
    }

    /** The first wallpapers of the Recent tab, as the grid hands them on (JSON). */
    private static String recentWallpapers() {
        try {
            // The path string, page 0, is passed whole to the api call.
            return new Gson().toJson(api().getRecentWallPapersDataOfExploreTab("wallparkapi/recent_images/0", "amoledpro").execute().body());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static int firstRecentId() {
        // Parses that JSON back and reads the wallpaper_id of the first entry, the wallpaper that
        // openFullView shows at position 0.
        return new Gson().fromJson(recentWallpapers(), JsonArray.class).get(0).getAsJsonObject().get("wallpaper_id").getAsInt();
    }

    private static int serverPoints(int userId) {
        try {
            // Reads the data field of the first element of the answer, so an empty list makes
            // get(0) throw.
            return api().getSavedRewardPointOfUserFromServer(userId, 0, "amoledpro").execute().body().get(0).getData();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void earnPointsFromTheToolbarSignsInAndCollectsTheDailyReward() {
        // Only the first Recent wallpaper, as a single JSON object, is passed to the details
        // screen.
        String wallpaper = new Gson().toJson(new Gson().fromJson(recentWallpapers(), JsonArray.class).get(0));
        WallpaperDetailsActivity details = Robolectric.buildActivity(WallpaperDetailsActivity.class,
                new Intent().putExtra("wallPaperData", wallpaper)).setup().get();
        // While signed out, the toolbar points read 0.
        assertEquals("0", text(details, R.id.text_view_points));

        // signed out: the screen offers sign in, and redraws after it
        click(details, R.id.text_view_points);
        assertEquals("Earn Points", text(details, R.id.appTitle));
        // While signed out, this screen's submit button leads to sign-in.
        click(details, R.id.text_view_submit);
        RegistrationActivity registration = startedFrom(details, RegistrationActivity.class);
        // A new user, so the daily reward can still be collected and the points start at 0.
        signInWithEmail(registration, newUser(), "secret123");
        waitFor(registration::isFinishing);
        returnResult(registration, details);

        // signed in: the daily reward comes from the server; collecting adds it there
        waitFor(() -> details.findViewById(R.id.text_view_collect_daily_points) != null
                && text(details, R.id.text_view_daily_points_subtitle).equals("Collect 50 points every day."));
        View collect = details.findViewById(R.id.text_view_collect_daily_points);
        assertTrue(collect.isEnabled());
        // Collecting sets both the local and the server points to 50 and disables the button.
        collect.performClick();
        waitFor(() -> text(details, R.id.text_view_points).equals("50"));
        assertEquals(50, SharedPref.readInt("total_points"));
        assertEquals(50, serverPoints(SharedPref.readInt("UserId")));
        assertFalse(collect.isEnabled());
        // The countdown to the next reward starts just under 24 hours, so right after collecting
        // it reads 23:59 and some seconds.
        assertTrue(text(details, R.id.text_view_daily_points_subtitle).startsWith("Next points in 23:59:"));

        // the main screen shows the stored points and opens the screen in itself; back leaves it
        MainActivity main = startMain();
        // A new MainActivity reads the stored 50 points.
        assertEquals("50", text(main, R.id.text_view_points));
        main.findViewById(R.id.text_view_points).performClick();
        // Runs the fragment switch now instead of waiting for it.
        main.getSupportFragmentManager().executePendingTransactions(); // the daily reward is still on its way
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.constraint_layout_fragment_container);
        assertTrue(shown instanceof EarnPointsFragment);
        assertEquals("Earn Points", text(main, R.id.appTitle));
        // Back removes the Earn Points fragment and leaves MainActivity open.
        main.onBackPressed();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // it comes after the screen went
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.constraint_layout_fragment_container) instanceof EarnPointsFragment);
        assertFalse(main.isFinishing());
    }

    @Test
    public void aPremiumWallpaperShowsItsPriceInTheFullView() throws IOException {
        // Page 0 of the premium featured list is passed as the loaded data, with the premium flag
        // set to true.
        String premium = new Gson().toJson(api().getFeaturedWallPapersDataOfPremiumTab("wallparkapi/premium_featured/0", "amoledpro").execute().body());
        FullWallpaperActivity full = Robolectric.buildActivity(FullWallpaperActivity.class, new Intent()
                .putExtra("LoadedImageData", premium).putExtra("CameFromWhere", "CameFromPremiumFeaturedTab")
                .putExtra("IsItFromPremium", true)).setup().get();
        TextView price = full.findViewById(R.id.text_view_point);
        // In premium mode the price field is visible and holds the price of the first loaded
        // wallpaper.
        assertEquals(View.VISIBLE, price.getVisibility());
        assertEquals(String.valueOf(full.getLoadedWallPaperData().get(0).getPrice()), price.getText().toString());
    }

    // ---- 5. favourite in the full view ----

    /** The full view opened on the first Recent wallpaper, as the Recent grid opens it. */
    private static FullWallpaperActivity openFullView() {
        // The Recent list is passed with position 0, so the screen opens on the wallpaper that
        // firstRecentId names.
        return Robolectric.buildActivity(FullWallpaperActivity.class, new Intent()
                .putExtra("LoadedImageData", recentWallpapers())
                .putExtra("UserClickedImagePosition", 0)
                .putExtra("PageNumberToLoadData", 1)
                .putExtra("CameFromWhere", "CameFromExploreRecentTab")
                .putExtra("IsItFromPremium", false)).setup().get();
    }

    /** Answers the sign-in dialog the screen shows with Sign In, and signs in a new user. */
    private void signInFromTheDialog(Activity activity) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog must already be showing, from the tap that needed sign-in.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.text_view_sign_in).performClick();
        RegistrationActivity registration = startedFrom(activity, RegistrationActivity.class);
        signInWithEmail(registration, newUser(), "secret123");
        waitFor(registration::isFinishing);
        // The result goes back to activity so that it can show the signed-in state.
        returnResult(registration, activity);
    }

    /** The ids of the user's favourites on the server. */
    private static List<Integer> serverFavourites(int userId) {
        try {
            List<Integer> ids = new ArrayList<>();
            for (FavouriteWallPaperListOfUserPojoClass item : api().getUsersFavouriteWallPaperListFromServer("api/favourite_item/" + userId, "amoledpro").execute().body()) {
                // Entries whose id is 0 are dropped, so an answer with only such entries counts as
                // no favourites, as the isEmpty() waits expect.
                if (item.getWallpaperId() != 0) {
                    ids.add(item.getWallpaperId());
                }
            }
            return ids;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static int shownCount(Activity full) {
        // Parses the favourite count shown in the full view; text that is not a number throws.
        return Integer.parseInt(text(full, R.id.text_view_favourate));
    }

    @Test
    public void favouriteInTheFullViewAndInTheFavouriteScreen() {
        FullWallpaperActivity full = openFullView();
        // The count before any change; each favourite or unfavourite must move it by exactly one.
        int count = shownCount(full);
        int wallpaperId = firstRecentId();

        // signed out: the sign-in dialog
        click(full, R.id.text_view_favourate);
        signInFromTheDialog(full);
        int userId = SharedPref.readInt("UserId");
        assertEquals(count, shownCount(full));

        // The second tap, now signed in, adds the favourite on the server, to the count and to the
        // stored list.
        click(full, R.id.text_view_favourate);
        waitFor(() -> serverFavourites(userId).contains(wallpaperId));
        assertEquals(count + 1, shownCount(full));
        // The new user's only favourite is this wallpaper.
        assertEquals(Collections.singletonList(wallpaperId), serverFavourites(userId));
        assertTrue(SharedPref.readString("UsersFavouriteWallPaperList").contains("\"wallpaper_id\":" + wallpaperId));
        click(full, R.id.image_view_close);
        // Closing the full view sets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());

        // the Favourite screen lists exactly the user's favourites; unfavouriting there removes it
        MainActivity main = startMain();
        // The Favourite drawer item shows the user's favourites in the main container's list.
        drawer(main, R.id.action_favourite);
        View screen = main.getSupportFragmentManager().findFragmentById(R.id.constraint_layout_fragment_container).getView();
        RecyclerView list = screen.findViewById(R.id.recycler_view_wallpapers);
        WallpaperAdapter adapter = (WallpaperAdapter) list.getAdapter();
        assertEquals(1, adapter.getItemCount());
        assertEquals(wallpaperId, adapter.getWallPaperData(0).getWallpaperID());
        // the item takes clicks once its thumbnail has loaded and been laid out
        waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).hasOnClickListeners());
        list.getChildAt(0).performClick();
        // Tapping the item opens the full view for a result.
        FullWallpaperActivity favourite = startedFrom(main, FullWallpaperActivity.class);
        // The count there includes this user's favourite.
        assertEquals(count + 1, shownCount(favourite));
        click(favourite, R.id.text_view_favourate);
        waitFor(() -> serverFavourites(userId).isEmpty());
        assertEquals(count, shownCount(favourite));
        assertFalse(SharedPref.readString("UsersFavouriteWallPaperList").contains("\"wallpaper_id\":" + wallpaperId));
        click(favourite, R.id.image_view_close);
        // After the result comes back, the Favourite screen drops the item and shows its empty
        // layout.
        returnResult(favourite, main);
        assertEquals(0, adapter.getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_layout_empty).getVisibility());
    }

    // ---- 6. rate in the full view ----

    /** Taps Rate; the rating bar of the dialog, once the user's earlier rating has come from the server. */
    private static RatingBar rate(FullWallpaperActivity full) {
        click(full, R.id.fab_rate);
        // Both conditions are checked on the latest dialog, so a sign-in dialog without a rating
        // bar is not taken for the rating dialog.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.rating_bar) != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.rating_bar);
    }

    @Test
    public void rateInTheFullViewShowsTheEarlierRatingAndSendsTheNewOne() throws IOException {
        FullWallpaperActivity full = openFullView();

        // signed out: the sign-in dialog
        click(full, R.id.fab_rate);
        signInFromTheDialog(full);

        RatingBar stars = rate(full);
        // A new user has no earlier rating, so the bar starts at 0.
        assertEquals(0f, stars.getRating(), 0f);
        stars.setRating(3f);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_view_submit).performClick();
        waitFor(() -> "Rated successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The server holds 3.0 for this user and wallpaper.
        assertEquals(3.0, api().getWallpaperRatingFromServer(SharedPref.readInt("UserId"), firstRecentId(), "amoledpro")
                .execute().body().get(0).getRatingValue(), 0);

        // OK with the stars untouched keeps the earlier rating
        assertEquals(3f, rate(full).getRating(), 0f);
        // Reset so the wait below needs a new success toast.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_view_submit).performClick();
        waitFor(() -> "Rated successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3.0, api().getWallpaperRatingFromServer(SharedPref.readInt("UserId"), firstRecentId(), "amoledpro")
                .execute().body().get(0).getRatingValue(), 0);
    }

    @Test
    public void unfavouritingTwoWallpapersInTheFavouriteScreenRemovesThoseTwo() {
        FullWallpaperActivity full = openFullView();
        // Moving the pager changes which wallpaper the favourite button acts on.
        androidx.viewpager.widget.ViewPager pager = full.findViewById(R.id.view_pager_wallpaper);
        click(full, R.id.text_view_favourate);
        signInFromTheDialog(full);
        int userId = SharedPref.readInt("UserId");
        // Favourites the first three pages one at a time, waiting until the server holds 1, then
        // 2, then 3 before the next tap.
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            click(full, R.id.text_view_favourate);
            // A final copy of i + 1 for the lambda, which cannot capture the changing loop
            // variable.
            int favourites = i + 1;
            waitFor(() -> serverFavourites(userId).size() == favourites);
        }
        click(full, R.id.image_view_close);

        MainActivity main = startMain();
        drawer(main, R.id.action_favourite);
        RecyclerView list = main.getSupportFragmentManager().findFragmentById(R.id.constraint_layout_fragment_container)
                .getView().findViewById(R.id.recycler_view_wallpapers);
        WallpaperAdapter adapter = (WallpaperAdapter) list.getAdapter();
        // The Favourite screen lists all three.
        assertEquals(3, adapter.getItemCount());
        // The third item is the one left favourited.
        int kept = adapter.getWallPaperData(2).getWallpaperID();
        waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).hasOnClickListeners());
        // The full view opens on the first item; unfavouriting it, then moving to page 1 and
        // unfavouriting that one, leaves only the third.
        list.getChildAt(0).performClick();
        FullWallpaperActivity favourite = startedFrom(main, FullWallpaperActivity.class);
        click(favourite, R.id.text_view_favourate);
        ((androidx.viewpager.widget.ViewPager) favourite.findViewById(R.id.view_pager_wallpaper)).setCurrentItem(1);
        click(favourite, R.id.text_view_favourate);
        // The server must end with exactly the kept id.
        waitFor(() -> serverFavourites(userId).equals(Collections.singletonList(kept)));
        click(favourite, R.id.image_view_close);
        returnResult(favourite, main);
        // After the result comes back, the list has shrunk to that one item.
        assertEquals(1, adapter.getItemCount());
        assertEquals(kept, adapter.getWallPaperData(0).getWallpaperID());
    }
}
