/*
 * Tests ComponentFactory in two uses. Built with 1, its dataProvider holds a map from each node to
 * its list of children, and visit appends nodes to a list so that each node comes after its
 * children, throwing on a cycle. Built with three providers, get() returns a Component whose
 * context and store are the very objects those providers give.
 */
package solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import component.Component;
import data.DataStore;
import settings.SettingsSource;

public class ComponentFactoryTest {
    @Test
    public void visitOrdersEachNodeAfterItsChildrenAndThrowsOnACycle() {
        ComponentFactory graph = new ComponentFactory(1);
        // The cast only holds for a factory built with 1, and the entries put here are the
        // adjacency lists that visit walks; "util" has no entry, so it is a leaf.
        SimpleArrayMap<String, ArrayList<String>> children = (SimpleArrayMap<String, ArrayList<String>>) graph.dataProvider;
        children.put("app", new ArrayList<>(Arrays.asList("ui", "db")));
        children.put("ui", new ArrayList<>(Arrays.asList("db", "util")));
        children.put("db", new ArrayList<>(Arrays.asList("util")));

        ArrayList<Object> order = new ArrayList<>();
        // Trace: app, then ui, then db, then util, which is a leaf and is appended first, then db.
        // The util under ui and the db under app are already in the set, so each node appears
        // once: util, db, ui, app.
        graph.visit("app", order, new HashSet<>());
        assertEquals(Arrays.asList("util", "db", "ui", "app"), order);

        // util back to app closes the loop app, ui, db, util, app. A fresh list and set are
        // passed, so the throw comes from the cycle and not from the first walk's state.
        children.put("util", new ArrayList<>(Arrays.asList("app")));
        try {
            graph.visit("app", new ArrayList<>(), new HashSet<>());
            fail("a cycle must throw");
        } catch (RuntimeException expected) {
            assertEquals("This graph contains cyclic dependencies", expected.getMessage());
        }
    }

    @Test
    public void getBuildsAComponentFromItsProviders() {
        // Only the identity of the context is checked, so a wrapper with no base context is
        // enough.
        Context context = new ContextWrapper(null);
        DataStore store = new DataStore();
        Component component = (Component) new ComponentFactory(() -> context, () -> store, new SettingsSource()).get();
        assertSame(context, component.context);
        assertSame(store, component.dataStore);
        assertNotNull(component.settings);
    }
}
