/*
 * While started, the fragment listens to the view model's changed signal and redraws the cover
 * grid with the displayable folios. It hands copies of that list to the preview provider for
 * memory and disk caching. Typing in the filter field sets the constraint and requests an
 * asynchronous update, whose result comes back through the same signal. onStart configures the
 * cache size and orientation, shows the folios the model already holds and requests an update.
 * onStop unsubscribes and clears the preview memory cache.
 */
package pl.evdedex.wo;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import pl.evdedex.wo.library.CoverGridView;
import pl.evdedex.wo.library.model.LibraryViewModel;
import pl.evdedex.wo.library.preview.FolioPreviewProvider;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.model.Orientation;
import pl.evdedex.wo.signal.Signal;
import pl.evdedex.wo.utils.concurrent.ThreadUtils;

/**
 * The native library: a filter field over a grid of the displayable folios' covers. While it is
 * started, the previews of those folios are cached.
 */
public class NativeLibraryFragment extends Fragment {
    @Inject
    LibraryViewModel _libraryViewModel;

    @Inject
    FolioPreviewProvider _previewProvider;

    @Inject
    ThreadUtils _threadUtils;

    private CoverGridView _coverGrid;
    /**
     * Read by _showFolios on the UI thread. Once onStop sets it false, a run posted earlier no
     * longer refills the grid or restarts caching.
     */
    private boolean _started = false;

    private final Runnable _showFolios = new Runnable() {
        @Override
        public void run() {
            if (_started) {
                showFolios();
            }
        }
    };

    private final Signal.Handler<Void> _foliosChangedHandler = new Signal.Handler<Void>() {
        @Override
        public void onDispatch(Void message) {
            // The grid must change on the UI thread, so the redraw is posted there rather than run
            // in the dispatching thread.
            _threadUtils.runOnUiThread(_showFolios);
        }
    };

    public NativeLibraryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainApplication.getApplication().getApplicationGraph().inject(this);
        View view = inflater.inflate(R.layout.native_library_fragment, container, false);
        _coverGrid = view.findViewById(R.id.cover_grid);
        ((EditText) view.findViewById(R.id.library_filter)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The constraint is set before the update is requested, so the update filters by
                // the new text.
                _libraryViewModel.setFilterConstraint(s.toString());
                _libraryViewModel.updateDisplayableFoliosAsync();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        _started = true;
        _libraryViewModel.getChangedSignal().add(_foliosChangedHandler);
        // Previews are cached at the cover width taken from resources, in pixels.
        _previewProvider.setPortraitWidthToCache(getResources().getDimensionPixelSize(R.dimen.cover_width));
        // Landscape maps to LANDSCAPE; portrait and any other orientation value map to PORTRAIT.
        _previewProvider.setHighPriorityPrefetchingOrientation(getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? Orientation.LANDSCAPE : Orientation.PORTRAIT);
        // Shows what the model holds at once, before the asynchronous update below completes.
        showFolios();
        _libraryViewModel.updateDisplayableFoliosAsync();
    }

    @Override
    public void onStop() {
        _started = false;
        _libraryViewModel.getChangedSignal().remove(_foliosChangedHandler);
        // Together with _started being false, this stops the provider's work once the fragment is
        // no longer visible.
        _previewProvider.stopCachingAndClearMemoryCache();
        super.onStop();
    }

    private void showFolios() {
        List<Folio> folios = _libraryViewModel.getDisplayableFolios();
        // A null list is treated as empty, so the grid and the provider always receive a list.
        folios = folios == null ? new ArrayList<Folio>() : folios;
        _coverGrid.setFolios(folios);
        // Each cache gets its own copy, so changes one consumer makes to its list cannot reach the
        // grid or the other cache.
        _previewProvider.setFoliosToCacheInMemory(new ArrayList<Folio>(folios));
        _previewProvider.setFoliosToCacheOnDisk(new ArrayList<Folio>(folios));
    }
}
