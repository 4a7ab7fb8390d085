/*
 * Callers supply a row layout and a holder class. RecyclerView creates holders through
 * onCreateViewHolder and binds each position through onBindViewHolder into the subclass's
 * bindView. The add, insert and remove methods first change the internal list, then send the
 * matching change notification, so positions and animations stay in step.
 */
package co.id.evdavel.dedriver.Supports.Utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter for one row layout: each row is inflated from layoutRes and held by a
 * holderClass built through its (View) constructor; subclasses fill the row in bindView. The
 * adapter keeps its own copy of the list.
 */
public abstract class Adapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final int layoutRes;
    private final Class<VH> holderClass;
    private final List<T> data;

    public Adapter(int layoutRes, Class<VH> holderClass, Class<T> modelClass, List<T> data) {
        this.layoutRes = layoutRes;
        this.holderClass = holderClass;
        // Because the list is copied, later changes to the caller's list do not show; change the
        // rows through the methods below.
        this.data = new ArrayList<>(data);
    }

    public abstract void bindView(VH holder, T model, int position);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        try {
            // Reflection needs a public constructor taking exactly one View. An inner, non-static
            // holder class also takes its outer instance, so it ends in the IllegalStateException
            // below.
            return holderClass.getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(holderClass.getName() + " needs a public (View) constructor", e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        bindView(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void addData(T item) {
        data.add(item);
        // The index is size minus one after adding; for example, 4 items become 5 and position 4
        // is announced.
        notifyItemInserted(data.size() - 1);
    }

    public void addListData(List<T> items) {
        int start = data.size();
        data.addAll(items);
        // start is read before addAll: with 3 items and 2 added, positions 3 and 4 are announced.
        // An empty list announces a range of zero length.
        notifyItemRangeInserted(start, items.size());
    }

    public void insertData(int index, T item) {
        data.add(index, item);
        notifyItemInserted(index);
    }

    public void removeData(int position) {
        // remove(int) removes by index; an out-of-range position throws before any notification is
        // sent.
        data.remove(position);
        notifyItemRemoved(position);
    }
}
