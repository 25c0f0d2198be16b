/*
 * Serves two roles chosen by the constructor. The int constructor fills the four fields with work
 * storage: pools in both cases, plus a map, list and set for kind 1, and otherwise a 32-slot
 * SystemVariable array that the solver rows index by variable id. The provider constructor stores
 * injected providers, which get() combines into a Component. visit walks the kind 1 map as a
 * dependency graph.
 */
package solver;

import android.content.Context;

import androidx.collection.SimpleArrayMap;

import component.Component;
import component.Settings;
import data.DataStore;
import settings.SettingsSource;
import source.Source;
import source.SourceModule;

import java.util.ArrayList;
import java.util.HashSet;

import javax.inject.Provider;

@SuppressWarnings("ALL")
public final class ComponentFactory implements Provider {

  public final Object contextProvider;
  public final Object dataProvider;
    public final Object settingsProvider;
    public Object sourceProvider;

    public ComponentFactory(int kind) {
    if(kind!=1) {
      this.contextProvider = new ObjectPool(256, 0);
      this.dataProvider = new ObjectPool(256, 0);
      this.settingsProvider = new ObjectPool(256, 0);
      this.sourceProvider = new SystemVariable[32];

    }else{
      this.contextProvider = new ObjectPool(10, 1);
      this.dataProvider = new SimpleArrayMap<>();
      this.settingsProvider = new ArrayList<>();
      this.sourceProvider = new HashSet<>();

    }

  }


    // adds t to output after everything it depends on; a node met again on the current path is a cycle
    public final void visit(Object t, ArrayList output, HashSet path) {
        // Builds a depth-first topological order in which children are emitted before their
        // parent, while path holds the nodes on the current descent. Example: with a mapped to [b]
        // and b to [c], visit(a) appends c, b, a; if c also mapped to [a], reaching a again while
        // it is on the path throws.
        if (output.contains(t)) {
            return;
        }
        if (path.contains(t)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        } else {
            path.add(t);
            ArrayList children = (ArrayList) ((SimpleArrayMap) this.dataProvider).getOrDefault(t, null);
            if (children != null) {
                for (int i = 0, size = children.size(); i < size; i++) {
                    visit(children.get(i), output, path);
                }
            }

            path.remove(t);
            output.add(t);
        }
    }



  @Override
  public final Object get()
  {
      // Asks each stored provider for a value; the Component is built from the context, data store
      // and settings.
      Context context = (Context)((Provider)this.contextProvider).get();
      DataStore dataStore = (DataStore)((Provider)this.dataProvider).get();
      Settings settings = (Settings)((Provider)this.settingsProvider).get();
      Source source = (Source)((Provider)this.sourceProvider).get();
      return new Component(context, dataStore, settings);
  }

    public ComponentFactory(Provider contextProvider, Provider dataProvider, SettingsSource settingsProvider) {
      SourceModule sourceModule = SourceModule.Holder.INSTANCE;
      this.contextProvider = contextProvider;
      this.dataProvider = dataProvider;
      this.settingsProvider = settingsProvider;
      this.sourceProvider = sourceModule;
    }

}
