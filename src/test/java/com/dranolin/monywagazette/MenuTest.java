/*
 * Opens the menu from MainActivity and checks its three rows and how taps move the fragment back
 * stack. Tapping row 0 pushes one back stack entry. Tapping row 1 puts SaveNewsFragment in the
 * content area and hides the pager. Two back presses must then bring the pager back with nothing
 * left in the content area.
 */
package com.dranolin.monywagazette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dranolin.monywagazette.fragment.SaveNewsFragment;

import org.junit.Test;

public class MenuTest extends AppHost {

    @Test
    public void listsItsThreeEntriesAndTheSecondShowsTheSavedNews() throws Exception {
        answers.put("/categories", categories(1, "All"));
        MainActivity activity = launch();
        activity.findViewById(R.id.menu).performClick();
        // The list is looked up only after settle, because it lives in the fragment that the click
        // adds.
        settle();
        RecyclerView menu = activity.findViewById(R.id.content).findViewById(R.id.lists_recycler_view);
        assertEquals(3, menu.getAdapter().getItemCount());
        assertEquals("App \u1021\u101e\u102f\u1036\u1038\u1015\u103c\u102f\u1015\u102f\u1036", text(menu, 0, R.id.textLabel));
        assertEquals("\u1006\u1000\u103a\u101e\u103d\u101a\u103a\u101b\u1014\u103a", text(menu, 2, R.id.textLabel));

        tap(menu, 0);
        settle();
        // Row 0 must add exactly one entry to the back stack.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        tap(menu, 1);
        settle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(shown instanceof SaveNewsFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.pager).getVisibility());

        // Back returns to the menu, then to the tabs.
        activity.getOnBackPressedDispatcher().onBackPressed();
        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pager).getVisibility());
        // After both back presses, no fragment may remain in the content container.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.content));
    }
}
