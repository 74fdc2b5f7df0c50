/*
 * A private adapter serves cells from its own copy of the folio list. setFolios replaces that copy
 * and notifies the adapter, so later changes to the caller's list do not show until setFolios is
 * called again.
 */
package pl.evdedex.wo.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import pl.evdedex.wo.model.Folio;

/**
 * A grid of CoverViews, one a folio, in the order given.
 */
public class CoverGridView extends GridView {
    private List<Folio> _folios = new ArrayList<Folio>();

    private final BaseAdapter _adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return _folios.size();
        }

        @Override
        public Folio getItem(int position) {
            return _folios.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids do not follow a folio across setFolios calls.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused. setFolio does nothing when the cell already shows this
            // folio; otherwise it unbinds the old folio and binds the new one.
            CoverView cover = convertView instanceof CoverView ? (CoverView) convertView : new CoverView(getContext());
            cover.setFolio(_folios.get(position));
            return cover;
        }
    };

    public CoverGridView(Context context) {
        this(context, null);
    }

    public CoverGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(_adapter);
    }

    public void setFolios(List<Folio> folios) {
        _folios = new ArrayList<Folio>(folios);
        _adapter.notifyDataSetChanged();
    }
}
