package com.galbetra.fragment;

import android.app.Fragment;

/**
 * Declared by BaseControlActivity for the user list screen; it has no screen of its own yet.
 */
public class UserListAddFragment extends Fragment {
}
