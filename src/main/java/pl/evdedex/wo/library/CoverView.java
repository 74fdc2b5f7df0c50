/*
 * Binds one folio to a cover cell and keeps it current. bind runs on attach or when a new folio is
 * set: it fills title and number, listens to the folio's change signal and requests a portrait
 * preview from FolioPreviewProvider. unbind runs on detach or before a folio switch: it undoes
 * each of these, cancels the preview request and releases any bitmap held. Folio and progress
 * signals only post updateState to the UI thread, and updateState also switches which download's
 * progress is followed.
 */
package pl.evdedex.wo.library;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.google.common.util.concurrent.Futures;

import java.util.List;

import javax.inject.Inject;

import pl.evdedex.wo.MainApplication;
import pl.evdedex.wo.R;
import pl.evdedex.wo.folioview.FolioActivity;
import pl.evdedex.wo.image.RefCountedBitmap;
import pl.evdedex.wo.library.operation.DownloadProgress;
import pl.evdedex.wo.library.operation.FolioArchive;
import pl.evdedex.wo.library.operation.FolioDownload;
import pl.evdedex.wo.library.operation.Operation;
import pl.evdedex.wo.library.operation.OperationFactory;
import pl.evdedex.wo.library.operation.OperationManager;
import pl.evdedex.wo.library.preview.FolioPreviewProvider;
import pl.evdedex.wo.library.preview.PreviewDescriptor;
import pl.evdedex.wo.library.preview.PreviewLoadPriority;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.model.Orientation;
import pl.evdedex.wo.model.PropertyChange;
import pl.evdedex.wo.signal.Signal;
import pl.evdedex.wo.utils.FileUtils;
import pl.evdedex.wo.utils.concurrent.ThreadUtils;

/**
 * One folio of the native library: its portrait preview (the plain placeholder until it comes),
 * title, number and state. A tap downloads a viewable folio or opens an installed one; a long
 * press archives an installed one.
 */
public class CoverView extends FrameLayout {
    /**
     * Shared by all covers, so each bind takes the next priority from one sequence of display
     * loads.
     */
    private static final PreviewLoadPriority.PreviewLoadPriorityGenerator PRIORITIES =
            new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.DISPLAY);

    @Inject
    FolioPreviewProvider _previewProvider;

    @Inject
    OperationFactory _operationFactory;

    @Inject
    OperationManager _operationManager;

    @Inject
    FileUtils _fileUtils;

    @Inject
    ThreadUtils _threadUtils;

    private ImageView _preview;
    private TextView _title;
    private TextView _number;
    private TextView _state;
    private Folio _folio;
    /**
     * Guards bind and unbind, so attach, detach and setFolio in any order subscribe and
     * unsubscribe once per binding.
     */
    private boolean _bound = false;
    /**
     * The preview request of the current binding. The preview handler compares against it by
     * identity to tell a stale result from the current one.
     */
    private FolioPreviewProvider.RequestFuture _future;
    /**
     * The bitmap shown in the preview, holding a reference owned by this view that unbind
     * releases.
     */
    private RefCountedBitmap _bitmap;
    /**
     * The download whose progress signal this view listens to, or null.
     */
    private Operation<? extends DownloadProgress> _download;

    private final Runnable _updateState = new Runnable() {
        @Override
        public void run() {
            updateState();
        }
    };

    private final Signal.Handler<List<PropertyChange<Folio>>> _folioChangedHandler = new Signal.Handler<List<PropertyChange<Folio>>>() {
        @Override
        public void onDispatch(List<PropertyChange<Folio>> message) {
            // Posted to the UI thread so that the view work in updateState runs there whatever
            // thread dispatches the signal.
            _threadUtils.runOnUiThread(_updateState);
        }
    };

    private final Signal.Handler<Object> _progressHandler = new Signal.Handler<Object>() {
        @Override
        public void onDispatch(Object progress) {
            _threadUtils.runOnUiThread(_updateState);
        }
    };

    private final Signal.Handler<FolioPreviewProvider.RequestFuture> _previewHandler = new Signal.Handler<FolioPreviewProvider.RequestFuture>() {
        @Override
        public void onDispatch(final FolioPreviewProvider.RequestFuture future) {
            // Cancellation is checked first because Guava's getUnchecked throws on a cancelled
            // future. A null result means there is no preview to show.
            final RefCountedBitmap bitmap = future.isCancelled() ? null : Futures.getUnchecked(future);
            if (bitmap != null) {
                _threadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the view was unbound or rebound before this ran, _future no longer
                        // matches. The bitmap's reference is then released instead of shown, so it
                        // neither leaks nor appears on another folio's cover.
                        if (future == _future) {
                            _bitmap = bitmap;
                            _preview.setImageBitmap(bitmap.getBitmap());
                        } else {
                            bitmap.release();
                        }
                    }
                });
            }
        }
    };

    public CoverView(Context context) {
        this(context, null);
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Injection comes first because the listeners and bind use the injected fields.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        LayoutInflater.from(context).inflate(R.layout.cover_view, this, true);
        _preview = findViewById(R.id.cover_preview);
        _title = findViewById(R.id.cover_title);
        _number = findViewById(R.id.cover_number);
        _state = findViewById(R.id.cover_state);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap opens an installed folio. Otherwise it starts a download only for a
                // viewable folio with no state-changing operation already running, so repeated
                // taps do not start duplicates. Both listeners need a folio to have been set.
                if (_folio.isInstalled()) {
                    getContext().startActivity(new Intent(getContext(), FolioActivity.class).putExtra(FolioActivity.EXTRA_FOLIO_ID, _folio.getId()));
                } else if (_folio.isViewable() && _folio.getCurrentStateChangingOperation() == null) {
                    _operationManager.start(_operationFactory.prepare(new FolioDownload(_folio)));
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The long press is consumed only when it starts an archive. An uninstalled or
                // busy folio returns false, leaving the press unhandled.
                if (!_folio.isInstalled() || _folio.getCurrentStateChangingOperation() != null) {
                    return false;
                }
                _operationManager.start(_operationFactory.prepare(new FolioArchive(_folio)));
                return true;
            }
        });
    }

    public Folio getFolio() {
        return _folio;
    }

    public void setFolio(Folio folio) {
        // The identity check avoids an unbind and bind that would cancel the preview and request
        // it again.
        if (folio != _folio) {
            // Unbind must come before _folio changes, since it removes the handler from the old
            // folio's signal.
            unbind();
            _folio = folio;
            bind();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // bind returns early when no folio is set or it is already bound, so attaching a fresh
        // view before setFolio does nothing.
        bind();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detached covers keep no signal handlers, preview request or bitmap, so cells that leave
        // the window stop receiving updates.
        unbind();
        super.onDetachedFromWindow();
    }

    private void bind() {
        if (_bound || _folio == null) {
            return;
        }
        _bound = true;
        _title.setText(_folio.getMagazineTitle());
        _number.setText(_folio.getFolioNumber());
        _folio.getChangedSignal().add(_folioChangedHandler);
        // This runs after _bound is set, since updateState returns early while unbound.
        updateState();
        // Asks for a portrait preview sized to the cover width in pixels. The done handler is
        // added before submit, so it is in place before the request starts.
        _future = _previewProvider.getPreviewFuture(new PreviewDescriptor(_folio, Orientation.PORTRAIT,
                getResources().getDimensionPixelSize(R.dimen.cover_width)), PRIORITIES.next());
        _future.getDoneSignal().add(_previewHandler);
        _previewProvider.submit(_future);
    }

    private void unbind() {
        if (!_bound) {
            return;
        }
        _bound = false;
        _folio.getChangedSignal().remove(_folioChangedHandler);
        // Passing null detaches the progress handler from any download being watched.
        watchDownload(null);
        // Cancels without interrupting. A result that still arrives is released by the preview
        // handler, because _future is then null.
        _future.cancel(false);
        _future = null;
        // The placeholder goes back before the bitmap is released, so the ImageView does not keep
        // showing a bitmap that may be recycled.
        _preview.setImageResource(R.drawable.cover_placeholder);
        if (_bitmap != null) {
            _bitmap.release();
            _bitmap = null;
        }
    }

    @SuppressWarnings("unchecked")
    private void updateState() {
        if (!_bound) {
            return;
        }
        Operation<?> operation = _folio.getCurrentStateChangingOperation();
        // A download is watched only while the folio reports downloading, and its current
        // operation is then taken to carry DownloadProgress. Otherwise watching stops.
        watchDownload(_folio.isDownloading() ? (Operation<? extends DownloadProgress>) operation : null);
        DownloadProgress progress = _download == null ? null : _download.getProgress();
        if (progress != null) {
            Pair<String, String> size = _fileUtils.getReadableFileSize(progress.getTotalBytes());
            // Long arithmetic, with a zero total giving 0. For example, 3145728 of 12582912 bytes
            // gives 100 * 3145728 / 12582912 = 25, shown with the readable total size and its
            // unit.
            int percent = progress.getTotalBytes() > 0 ? (int) (100 * progress.getBytesDownloaded() / progress.getTotalBytes()) : 0;
            _state.setText(getResources().getString(R.string.cover_state_downloading, percent, size.first, size.second));
        } else if (_folio.isInstalled()) {
            _state.setText(R.string.cover_state_read);
        } else if (_folio.isViewable()) {
            _state.setText(R.string.cover_state_download);
        } else if (!Strings.isNullOrEmpty(_folio.getPrice())) {
            _state.setText(_folio.getPrice());
        } else {
            _state.setText(R.string.cover_state_unavailable);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void watchDownload(Operation<? extends DownloadProgress> download) {
        // The identity check keeps one subscription per download, and a switch moves the handler
        // from the old download to the new one. Raw casts are needed because the handler is typed
        // for Object.
        if (download != _download) {
            if (_download != null) {
                _download.getProgressSignal().remove((Signal.Handler) _progressHandler);
            }
            _download = download;
            if (download != null) {
                download.getProgressSignal().add((Signal.Handler) _progressHandler);
            }
        }
    }
}
