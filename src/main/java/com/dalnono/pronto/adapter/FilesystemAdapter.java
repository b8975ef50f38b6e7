package com.dalnono.pronto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnono.pronto.R;
import com.dalnono.pronto.cache.ImageCache;
import com.dalnono.pronto.filesystem.FileEntity;
import com.dalnono.pronto.filesystem.Filesystem;
import com.dalnono.pronto.filesystem.Folder;
import com.dalnono.pronto.view.PresenceAvatarView;
import com.dalnono.pronto.view.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Browses the contact folders: the root folders first, then the folders and contacts of the folder
 * entered with changeDirTo. Folders and contacts keep Filesystem's order. Rows are read again on
 * every notifyDataSetChanged, so a changed folder shows after the next notify. On tablets the
 * tapped row shows as activated.
 */
public class FilesystemAdapter extends RecyclerView.Adapter<FilesystemAdapter.ViewHolder> {

    private final Context context;
    private final Filesystem filesystem;
    /**
     * Passed to Filesystem.getRootContents; hidden folders only show at the root when true.
     */
    private final boolean includeHidden;
    private final boolean isTablet;
    private final RecyclerItemClickListener listener;

    /**
     * Null at the root.
     */
    private Folder currentFolder;
    private String filterStr;
    private final List<FileEntity> outList = new ArrayList<>();
    /**
     * -1 means no row is selected; only used on tablets.
     */
    private int selectedPos = -1;

    public FilesystemAdapter(Context context, Filesystem filesystem, boolean includeHidden, boolean isTablet,
                             RecyclerItemClickListener listener) {
        this.context = context;
        this.filesystem = filesystem;
        this.includeHidden = includeHidden;
        this.isTablet = isTablet;
        this.listener = listener;

        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reload();
            }
        });
        reload();
    }

    public Folder getCurrentFolder() {
        return currentFolder;
    }

    /**
     * Enters the folder and drops the filter.
     */
    public void changeDirTo(Folder folder) {
        currentFolder = folder;
        filterStr = null;
        selectedPos = -1;
        notifyDataSetChanged();
    }

    /**
     * Goes up one level and drops the filter. Returns the folder now shown, null at the root.
     */
    public Folder back() {
        if (currentFolder != null) {
            changeDirTo(currentFolder.getParent());
        }
        return currentFolder;
    }

    /**
     * Matches case-insensitively at the start of the name or of any later word, as the buddies
     * list does. An empty text shows every row.
     */
    public void filter(String filterStr) {
        FileEntity selected = selectedPos >= 0 && selectedPos < outList.size() ? outList.get(selectedPos) : null;
        this.filterStr = filterStr;
        notifyDataSetChanged();
        selectedPos = selected == null ? -1 : outList.indexOf(selected);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Folders may have filled in while another adapter was shown.
        reload();
    }

    private void reload() {
        List<FileEntity> contents = currentFolder == null
                ? filesystem.getRootContents(includeHidden)
                : currentFolder.getFolderContents();

        outList.clear();
        if (TextUtils.isEmpty(filterStr)) {
            outList.addAll(contents);
        } else {
            String filter = filterStr.toUpperCase();
            for (FileEntity fileEntity : contents) {
                String name = fileEntity.getName().toUpperCase();
                if (name.startsWith(filter) || name.contains(" " + filter)) {
                    outList.add(fileEntity);
                }
            }
        }
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        protected final PresenceAvatarView avatarView;
        protected final TextView nameTextView;
        protected final TextView infoTextView;
        protected final TextView titleTextView;
        protected final View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarView = (PresenceAvatarView) itemView.findViewById(R.id.avatar_image);
            nameTextView = (TextView) itemView.findViewById(R.id.full_name_text);
            infoTextView = (TextView) itemView.findViewById(R.id.presence_text);
            titleTextView = (TextView) itemView.findViewById(R.id.divider_title_text);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buddy, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FileEntity fileEntity = outList.get(position);
        String name = fileEntity.getName();

        holder.titleTextView.setVisibility(View.GONE);
        holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        holder.avatarView.clearImageDrawable();
        holder.avatarView.setPresenceVisible(false);
        holder.avatarView.setFullName(name);
        holder.avatarView.setBackgroundColorIndex(position);
        holder.nameTextView.setText(name);

        if (fileEntity.getType() == FileEntity.Type.FOLDER) {
            // A folder shows the group icon and its number of entries.
            holder.avatarView.setImageResource(R.drawable.group_chat_icon);
            holder.infoTextView.setText(String.valueOf(((Folder) fileEntity).getMessagesCount()));
        } else {
            String uid = fileEntity.getUid();
            if (fileEntity.getType() == FileEntity.Type.ADDRESS_BOOK_CONTACT) {
                ImageCache.loadFilesystemContactIconFromCache(context, uid, holder.avatarView);
            } else {
                ImageCache.loadAvatarFromCache(context, uid, holder.avatarView);
            }
            holder.infoTextView.setText(uid);
        }

        // The position is kept in the tag for the shared click listener.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(itemClickListener);

        if (isTablet) {
            holder.itemView.setActivated(position == selectedPos);
        }
    }

    @Override
    public int getItemCount() {
        return outList.size();
    }

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            FileEntity item = outList.get(position);
            if (isTablet) {
                notifyItemChanged(selectedPos);
                selectedPos = position;
                notifyItemChanged(selectedPos);
            }
            if (listener != null) {
                listener.onItemClick(item, position);
            }
        }
    };
}
