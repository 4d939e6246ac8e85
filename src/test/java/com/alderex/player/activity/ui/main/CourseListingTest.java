/*
 * Builds the course listing graph by hand from the modules and their factories, points it at the
 * stub backend's course store, and drives the listing presenter through a fake view that records
 * what it was told to show. Sort order changes by showing the real sorting dialog on a bare
 * FragmentActivity and clicking its radio buttons. The tests wait for exact show counts or for the
 * idling resource, because the replies come back on network threads.
 */
package com.alderex.player.activity.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;

import com.alderex.player.Backend;
import com.alderex.player.R;
import com.alderex.player.activity.data.model.Course;
import com.alderex.player.activity.data.model.Student;
import com.alderex.player.activity.data.model.User;
import com.alderex.player.application.ClientApplication;
import com.alderex.player.controller.UserManager;
import com.alderex.player.module.ApplicationModule;
import com.alderex.player.module.NetworkModule;
import com.alderex.player.module.NetworkModule_CourseWebServiceFactory;
import com.alderex.player.module.RequestInterceptor;
import com.alderex.player.service.CourseService;
import com.alderex.player.utils.EspressoIdlingResource;
import com.alderex.stubserver.ListingApi;
import com.alderex.stubserver.Store;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/** List courses by sort option, page by page, from the course host, and keep favourites. */
@RunWith(RobolectricTestRunner.class)
public class CourseListingTest {

    /** The listing screen as the presenter sees it: what it was last told to show. */
    private static class ShownCourses implements CourseListingView {
        /**
         * Replaced on every show, so it holds the latest list, which after paging includes the
         * earlier pages too.
         */
        List<Course> courses = new ArrayList<>();
        /**
         * Counts showCourses calls. Tests wait for an exact value to know that a particular fetch
         * has been shown.
         */
        int shows;
        /**
         * The last failure message, or null while no loading has failed.
         */
        String failure;

        @Override
        public void loadingFailed(String message) {
            failure = message;
        }

        @Override
        public void loadingStarted() {
        }

        @Override
        public void showCourses(List<Course> courseList) {
            // Copied so that later changes to the presenter's list cannot change what was
            // recorded.
            courses = new ArrayList<>(courseList);
            shows++;
        }

        @Override
        public void onCourseClicked(Course course) {
        }
    }

    private FavoritesInteractor favorites;
    private SortingDialogPresenter sortingPresenter;
    private CoursesListingPresenter listingPresenter;

    @Before
    public void setUp() throws Exception {
        Store store = Backend.server().store();
        // the course host's catalogue: course i is the i-th most popular from the end and the i-th best rated,
        // released on 2020-01-i with 10 i votes
        if (store.all(ListingApi.KIND).isEmpty()) {
            // The store lives for the whole run, so the guard above seeds these twelve courses
            // once instead of adding duplicates in each test.
            for (int i = 1; i <= 12; i++) {
                JsonObject course = new JsonObject();
                course.addProperty("id", i);
                course.addProperty("title", "Course " + i);
                course.addProperty("scene", "scene" + i);
                course.addProperty("cover", "/cover/" + i + ".png");
                // Popularity runs from 10 for course 1 up to 120 for course 12, so most-popular
                // order starts at 12.
                course.addProperty("popularity", i * 10);
                // The average falls by 0.5 per id, from 9.5 for course 1 to 4.0 for course 12, so
                // highest-rated order starts at 1.
                course.addProperty("vote_average", 10 - i * 0.5);
                course.addProperty("release_date", String.format("2020-01-%02d", i));
                course.addProperty("vote_count", i * 10);
                store.insert(ListingApi.KIND, course);
            }
        }
        // Gives user 1 a token in the store before that user's record is read back on the next
        // lines.
        store.issueToken(1);
        Gson gson = new Gson();
        // The presenter's calls use the user and student held in UserManager, so these are set
        // directly instead of logging in.
        UserManager.Instance().setUser(gson.fromJson(store.findById("users", 1), User.class));
        UserManager.Instance().getLearner().setStudent(gson.fromJson(store.findById("students", 11), Student.class));

        // the graph, as the app's component would build it through the modules and their factories
        ClientApplication app = (ClientApplication) RuntimeEnvironment.getApplication();
        ApplicationModule applicationModule = new ApplicationModule(app);
        SortingOptionStore sortingOptionStore = new SortingOptionStore(applicationModule.provideContext());
        // Kept in a field so the test can mark favourites on the same interactor the presenter
        // reads from.
        favorites = new FavoritesModule().provideFavoritesInteractor(new FavoritesStore(applicationModule.provideRealm()));
        NetworkModule network = new NetworkModule();
        // These providers are package-private, so they are reached by reflection through provide.
        OkHttpClient client = provide(network, "provideOkHttpClient", new RequestInterceptor());
        Retrofit retrofit = provide(network, "retrofit", client);
        // The lambda returns the single Retrofit built above, so every get yields the same
        // instance.
        Provider<CourseService> courseService = NetworkModule_CourseWebServiceFactory.create(network, () -> retrofit);
        ListingModule listing = new ListingModule();
        listingPresenter = ListingModule_ProvideCourseListingPresenterFactory.create(listing,
                ListingModule_ProvideCourseListingInteractorFactory.create(listing, () -> favorites, courseService,
                        () -> sortingOptionStore)).get();
        SortingModule sorting = new SortingModule();
        sortingPresenter = sorting.provideSortingDialogPresenter(sorting.provideSortingDialogInteractor(sortingOptionStore));
    }

    /** Calls a module's package-private provider, as its generated factory (not checked in) would. */
    @SuppressWarnings("unchecked")
    private static <T> T provide(Object module, String name, Object... args) throws Exception {
        // Matches by name only and takes the first declared method with that name. Overloads are
        // not told apart, args must fit its parameters, and inherited methods are not searched.
        for (Method method : module.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return (T) method.invoke(module, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void coursesListPageByPageInTheChosenOrderAndFavouritesAreKept() {
        ShownCourses view = new ShownCourses();
        listingPresenter.setView(view);
        // Setting the view starts the first fetch, so the first show arrives without a separate
        // call.
        Backend.waitFor(() -> view.shows == 1);
        // Most popular is the starting order, and the first page holds ten courses.
        assertEquals(Arrays.asList(12, 11, 10, 9, 8, 7, 6, 5, 4, 3), ids(view.courses));
        listingPresenter.nextPage();
        Backend.waitFor(() -> view.shows == 2);
        // The second page is appended and holds the remaining two courses, 2 and 1, making all
        // twelve.
        assertEquals(Arrays.asList(12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1), ids(view.courses));

        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // The returned id is the option checked when the dialog opened, which confirms that most
        // popular was the saved choice.
        assertEquals(R.id.most_popular, chooseSortOption(activity, R.id.highest_rated));
        Backend.waitFor(() -> view.shows == 3);
        // A new order restarts at page one. Course 1 has the top average of 9.5, so it comes
        // first.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), ids(view.courses));

        // Index 6 of the list 1 to 10 is course 7.
        Course kept = view.courses.get(6);
        favorites.setFavorite(kept);
        // Set twice, and the favourites list below still holds course 7 exactly once.
        favorites.setFavorite(kept);
        assertEquals(R.id.highest_rated, chooseSortOption(activity, R.id.favorites));
        Backend.waitFor(() -> view.shows == 4);
        assertEquals(Arrays.asList(7), ids(view.courses));
        assertEquals("Course 7", view.courses.get(0).getTitle());
        assertEquals("/cover/7.png", view.courses.get(0).getCover());
        // Favourites come as one list, so asking for a next page must not produce another show,
        // and the count stays at 4.
        listingPresenter.nextPage();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, view.shows);
    }

    @Test
    public void theListingIsIdleOnceAFetchHasEnded() {
        ShownCourses view = new ShownCourses();
        listingPresenter.setView(view);
        Backend.waitFor(() -> view.shows == 1);
        // The idling resource must have been released by the time the fetched list is shown.
        assertTrue(EspressoIdlingResource.isIdle());
    }

    @Test
    public void theNewestCoursesComeAsOneListThatTheNextPageDoesNotRepeat() {
        ShownCourses view = new ShownCourses();
        listingPresenter.setView(view);
        Backend.waitFor(() -> view.shows == 1);
        chooseSortOption(Robolectric.setupActivity(FragmentActivity.class), R.id.newest);
        Backend.waitFor(() -> view.shows == 2);
        // Newest order returns eight courses, 12 down to 5, in one answer.
        assertEquals(Arrays.asList(12, 11, 10, 9, 8, 7, 6, 5), ids(view.courses));

        listingPresenter.nextPage();
        // This waits on idleness rather than a show count, because a correct result may mean no
        // new show at all.
        Backend.waitFor(EspressoIdlingResource::isIdle);
        assertEquals(Arrays.asList(12, 11, 10, 9, 8, 7, 6, 5), ids(view.courses));
    }

    @Test
    public void theFirstPageAskedForDuringAFetchIsShown() {
        ShownCourses view = new ShownCourses();
        listingPresenter.setView(view);
        Backend.waitFor(() -> view.shows == 1);
        listingPresenter.nextPage();
        // asked for while page 2 is on its way, as a change of sort order does
        listingPresenter.firstPage();
        Backend.waitFor(() -> view.shows == 2 && EspressoIdlingResource.isIdle());
        // Exactly page one, ten courses, with nothing from page two appended to it.
        assertEquals(Arrays.asList(12, 11, 10, 9, 8, 7, 6, 5, 4, 3), ids(view.courses));
    }

    @Test
    public void anUnknownStudentIsRefusedAndTheScreenSaysSo() {
        // Student 999 is not in the stub store, so the listing call is refused.
        Student stranger = new Student();
        stranger.setId(999);
        UserManager.Instance().getLearner().setStudent(stranger);
        ShownCourses view = new ShownCourses();
        listingPresenter.setView(view);
        Backend.waitFor(() -> view.failure != null);
        assertTrue(view.failure, view.failure.contains("404"));
        // A refused call reaches the view only as a failure, never as a show.
        assertEquals(0, view.shows);
    }

    /** Opens the sort dialog over the listing and taps an option; returns the option checked on opening. */
    private int chooseSortOption(FragmentActivity activity, int option) {
        SortingDialogFragment dialog = SortingDialogFragment.newInstance(listingPresenter);
        // Assigned by hand because no injector runs for this fragment here.
        dialog.sortingDialogPresenter = sortingPresenter;
        dialog.show(activity.getSupportFragmentManager(), "sorting");
        // Idling runs the fragment transaction, so the dialog and its radio group exist before
        // they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RadioGroup group = dialog.getDialog().findViewById(R.id.sorting_group);
        int saved = group.getCheckedRadioButtonId();
        group.findViewById(option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping an option must also dismiss the dialog.
        assertFalse(dialog.isAdded());
        return saved;
    }

    private static List<Integer> ids(List<Course> courses) {
        List<Integer> ids = new ArrayList<>();
        for (Course course : courses) {
            ids.add(course.getId());
        }
        return ids;
    }
}
