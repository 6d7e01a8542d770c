/*
 * Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2), which no registry here
 * serves: the headless fragment through which RxPermissions asks and gets the answers.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableEmitter;

public class RxPermissionsFragment extends Fragment {

    private final SparseArray<ObservableEmitter<Boolean>> asked = new SparseArray<>();
    private final List<String[]> waitingPermissions = new ArrayList<>();
    private final List<ObservableEmitter<Boolean>> waitingEmitters = new ArrayList<>();
    private int nextRequestCode = 1;

    /** Asks for the permissions; the emitter gets true if all are granted. Waits until attached. */
    void ask(String[] permissions, ObservableEmitter<Boolean> emitter) {
        if (!isAdded()) {
            waitingPermissions.add(permissions);
            waitingEmitters.add(emitter);
            return;
        }
        // Fragment request codes must fit in 16 bits.
        int requestCode = nextRequestCode;
        nextRequestCode = nextRequestCode == 0xFFFF ? 1 : nextRequestCode + 1;
        asked.put(requestCode, emitter);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (int i = 0; i < waitingPermissions.size(); i++) {
            ask(waitingPermissions.get(i), waitingEmitters.get(i));
        }
        waitingPermissions.clear();
        waitingEmitters.clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ObservableEmitter<Boolean> emitter = asked.get(requestCode);
        if (emitter == null) {
            return;
        }
        asked.remove(requestCode);
        // An interrupted request comes back with no results: not granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        emitter.onNext(granted);
        emitter.onComplete();
    }
}
