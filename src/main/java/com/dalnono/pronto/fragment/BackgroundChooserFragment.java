/*
 * Screen for picking a chat background, either one of the preset types shown in a grid or a new
 * camera photo. Tapping a grid item builds a ChatBackgroundImage from the chosen type and leaves
 * the screen. The toolbar's take-photo action creates a target file, remembers its file URI and
 * starts a camera app. When a TakePhotoEvent later arrives on the main thread, the remembered URI
 * is turned back into a path for a ChatBackgroundImage.
 */
package com.dalnono.pronto.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import butterknife.BindView;

import com.dalnono.pronto.R;
import com.dalnono.pronto.adapter.BackgroundPhotosAdapter;
import com.dalnono.pronto.event.TakePhotoEvent;
import com.dalnono.pronto.type.ToolbarEvent;
import com.dalnono.pronto.util.ChatBackgroundImage;
import com.dalnono.pronto.util.Utils;
import com.dalnono.pronto.view.toolbar.GenericToolbar;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BackgroundChooserFragment extends BaseFragment {

    private final static String KEY_CHAT_ID = "chat_id";

    private String chatId;

    /**
     * The pending photo as a "file:" URI string, set when the camera is launched and cleared once
     * the photo event is handled; null means no photo is awaited.
     */
    private String lastTakenPhoto;

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            BackgroundPhotosAdapter adapter = (BackgroundPhotosAdapter)photosGridView.getAdapter();
            // The grid adapter's items are background types, so the clicked position maps straight
            // to a type.
            ChatBackgroundImage.Type type = (ChatBackgroundImage.Type) adapter.getItem(position);
            new ChatBackgroundImage(type);
            popBackStack();
        }
    };

    @BindView(R.id.photos_grid_view)
    protected GridView photosGridView;

    public BackgroundChooserFragment() {

    }

    public static BackgroundChooserFragment newInstance(String chatId) {
        BackgroundChooserFragment fragment = new BackgroundChooserFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CHAT_ID, chatId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Reads the chat id stored by newInstance; the fragment relies on being created there so
        // that its arguments exist.
        chatId = bundle.getString(KEY_CHAT_ID);
    }

    @Override
    public void onResume() {
        super.onResume();
        buildActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_background_chooser, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        initUi();
    }

    private void initUi() {
        BackgroundPhotosAdapter adapter = new BackgroundPhotosAdapter(getContext());
        photosGridView.setAdapter(adapter);
        photosGridView.setOnItemClickListener(itemClickListener);
    }

    private void buildActionBar() {
        GenericToolbar toolbar = new GenericToolbar(getContext());
        toolbar.setTitle(R.string.title_background_chooser);
        toolbar.setContextMenuButtonVisible(false);
        setToolbarVisible(true);
        setupToolbarView(toolbar);
    }

    @Override
    protected void onToolbarEvent(final ToolbarEvent event) {
        if (event == ToolbarEvent.TAKE_PHOTO) {
            createFilesystemPhoto();
        }
        else if (event == ToolbarEvent.BACK) {
            popBackStack();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTakePhotoEvent(TakePhotoEvent event) {
        // Events that arrive with no pending photo are ignored, and clearing the field afterwards
        // keeps a repeated event from applying the same photo twice.
        if (lastTakenPhoto != null) {
            Uri imageUri = Uri.parse(lastTakenPhoto);
            String path = imageUri.getPath();
            ChatBackgroundImage backgroundImage = new ChatBackgroundImage(path); // filesystem file
            lastTakenPhoto = null;
        }
    }

    private void createFilesystemPhoto() {
        String filename = Utils.generateTargetFilename("");
        File output = Utils.createImageUri("pronto", filename, "jpg");
        // A null file means no target file could be made, so the camera is not started and no
        // photo is awaited.
        if (output == null) {
            Toast.makeText(getContext(), R.string.error_camera_take_photo, Toast.LENGTH_SHORT).show();
        }
        else {
            // The "file:" prefix lets onTakePhotoEvent parse the string back to a path; for
            // example, "file:/p/img.jpg" gives "/p/img.jpg".
            lastTakenPhoto = "file:" + output;
            boolean success = Utils.startPhotoCameraApplication(getActivity(), output, 2);
            if (!success) { // no available photo application
                Toast.makeText(getContext(), R.string.error_no_camera_application, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
