// Stand-in for Moxy's com.arellomobile.mvp.MvpDelegate (Moxy is not served by the registry). No
// generated reflector is here: binders are found by class name.
package com.arellomobile.mvp;

import android.content.Context;
import android.os.Bundle;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Gives one view (an activity or a fragment) its presenters and attaches, detaches and releases
 * them as the view's lifecycle goes. The presenters are found through the generated
 * {@code <ViewClass>$$PresentersBinder} of the view's class and of each superclass.
 */
class MvpDelegate {
    private static final String KEY_TAG = "com.arellomobile.mvp.MvpDelegate.KEY_TAG";

    /**
     * Presenters of the process by key (see {@link #keyOf}), with how many views hold each. They
     * belong to one application object: a new one (a new process, or a new test under
     * Robolectric) starts with none.
     */
    private static Context sApplication;
    private static final Map<String, MvpPresenter<?>> sPresenters = new HashMap<>();
    private static final Map<String, Integer> sHolders = new HashMap<>();

    private final Object mDelegated;
    private final List<Binding> mBindings = new ArrayList<>();

    /**
     * Names this view's LOCAL presenters; saved with the view's state so a recreated view gets
     * them back.
     */
    private String mDelegateTag;
    private boolean mAttached;

    MvpDelegate(Object delegated) {
        mDelegated = delegated;
    }

    /**
     * Binds each presenter field: the kept presenter of its key, or a new one from the field.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void onCreate(Context context, Bundle savedInstanceState) {
        if (context.getApplicationContext() != sApplication) {
            sApplication = context.getApplicationContext();
            sPresenters.clear();
            sHolders.clear();
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_TAG)) {
            mDelegateTag = savedInstanceState.getString(KEY_TAG);
        } else if (mDelegateTag == null) {
            mDelegateTag = mDelegated.getClass().getName() + "$" + UUID.randomUUID();
        }

        for (Class<?> type = mDelegated.getClass(); type != Object.class; type = type.getSuperclass()) {
            PresenterBinder binder = findBinder(type);
            if (binder == null) {
                continue;
            }
            binder.setTarget(mDelegated);
            for (Object item : binder.getPresenterFields()) {
                PresenterField field = (PresenterField) item;
                String key = keyOf(field);
                MvpPresenter presenter = sPresenters.get(key);
                if (presenter == null) {
                    presenter = field.providePresenter();
                    sPresenters.put(key, presenter);
                }
                Integer holders = sHolders.get(key);
                sHolders.put(key, holders == null ? 1 : holders + 1);
                field.setValue(presenter);
                mBindings.add(new Binding(key, field.getPresenterType(), presenter));
            }
        }
    }

    @SuppressWarnings("unchecked")
    void onAttach() {
        if (mAttached) {
            return;
        }
        mAttached = true;
        for (Binding binding : mBindings) {
            binding.presenter.attachView((MvpView) mDelegated);
        }
    }

    @SuppressWarnings("unchecked")
    void onDetach() {
        if (!mAttached) {
            return;
        }
        mAttached = false;
        for (Binding binding : mBindings) {
            binding.presenter.detachView((MvpView) mDelegated);
        }
    }

    @SuppressWarnings("unchecked")
    void onDestroyView() {
        for (Binding binding : mBindings) {
            binding.presenter.destroyView((MvpView) mDelegated);
        }
    }

    void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_TAG, mDelegateTag);
    }

    /**
     * Lets go of the presenters. A WEAK presenter no view holds any more is dropped, and so are
     * the LOCAL ones when the view is gone for good; GLOBAL presenters stay.
     */
    void onDestroy(boolean goneForGood) {
        for (Binding binding : mBindings) {
            int holders = sHolders.get(binding.key) - 1;
            sHolders.put(binding.key, holders);
            boolean drop = binding.type == PresenterType.WEAK && holders == 0
                    || binding.type == PresenterType.LOCAL && goneForGood;
            if (drop) {
                sPresenters.remove(binding.key);
                sHolders.remove(binding.key);
                binding.presenter.onDestroy();
            }
        }
        mBindings.clear();
    }

    private String keyOf(PresenterField<?, ?> field) {
        String tag = field.getTag();
        switch (field.getPresenterType()) {
            case GLOBAL:
                return "GLOBAL$" + (tag != null ? tag : field.getPresenterClass().getName());
            case WEAK:
                return "WEAK$" + field.getPresenterClass().getName() + "$" + tag;
            default:
                // The field's own class names the field within the view.
                return "LOCAL$" + mDelegateTag + "$" + field.getClass().getName();
        }
    }

    private static PresenterBinder<?> findBinder(Class<?> viewClass) {
        Class<?> binderClass;
        try {
            binderClass = Class.forName(viewClass.getName() + "$$PresentersBinder", true, viewClass.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
        try {
            return (PresenterBinder<?>) binderClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + binderClass.getName(), e);
        }
    }

    private static final class Binding {
        final String key;
        final PresenterType type;
        final MvpPresenter presenter;

        Binding(String key, PresenterType type, MvpPresenter presenter) {
            this.key = key;
            this.type = type;
            this.presenter = presenter;
        }
    }
}
