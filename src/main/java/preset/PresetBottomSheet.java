/*
 * Shows the presets that PresetViewModel supplies in a list and, depending on the mode kept in the
 * fragment arguments, saves a new preset, overwrites a tapped one or applies it. The observer
 * copies each list the view model emits into the presets field, which the adapter reads; row taps
 * hand the adapter position back to the view model. A tap or the save button dismisses the sheet,
 * while delete and rename leave it open. setMode has to be called before the sheet is shown,
 * because getMode reads the arguments that setMode stores.
 */
package preset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.ixmefen.nanoteleprompter.R;
import com.ixmefen.nanoteleprompter.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

import app.preset.PresetItemView;
import app.preset.PresetViewModel;
import app.preset.ZalvalixSettings;

/**
 * Bottom sheet over the settings screen that lists the saved presets (table settings_preset).
 * Loading: a tap applies the preset. Saving: the current settings are saved under a new name, or
 * a tap overwrites an existing preset. The expanded row deletes or renames its preset.
 */
public class PresetBottomSheet extends BottomSheetDialogFragment {
    public enum Mode { Loading, Saving }

    private PresetViewModel viewModel;
    private final List<ZalvalixSettings> presets = new ArrayList<>();

    /**
     * Stores only the enum name under "mode", in fragment arguments, which are kept when the
     * fragment is recreated. It replaces any arguments set earlier.
     */
    public void setMode(Mode mode) {
        Bundle args = new Bundle();
        args.putString("mode", mode.name());
        setArguments(args);
    }

    /**
     * With no arguments at all the sheet opens in Loading mode; otherwise the name written by
     * setMode is turned back into the enum.
     */
    private Mode getMode() {
        return getArguments() == null ? Mode.Loading : Mode.valueOf(getArguments().getString("mode"));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bottom_sheet_preset, container, false);
        // The owner is this fragment, so the view model lives as long as the sheet and is not
        // shared with the settings activity. The Android factory is passed so the model can be
        // built with the Application.
        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory
                .getInstance(requireActivity().getApplication())).get(PresetViewModel.class);
        boolean saving = getMode() == Mode.Saving;
        ((TextView) root.findViewById(R.id.presetSheetTitle)).setText(saving ? R.string.save_preset : R.string.load_preset);
        // The name field and the save button appear only in Saving mode. In Loading mode they are
        // gone, and a tap on a row is the only action.
        root.findViewById(R.id.presetSaveRow).setVisibility(saving ? View.VISIBLE : View.GONE);
        EditText nameInput = root.findViewById(R.id.presetNameInput);
        root.findViewById(R.id.presetSaveButton).setOnClickListener(v -> {
            // The typed text is passed exactly as entered, with no trimming and no check for an
            // empty name.
            viewModel.addPreset(nameInput.getText().toString());
            dismiss();
        });

        TextView emptyText = root.findViewById(R.id.presetEmptyText);
        RecyclerView list = root.findViewById(R.id.presetList);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        PresetAdapter adapter = new PresetAdapter();
        list.setAdapter(adapter);
        // The observer is tied to the view's lifecycle, so it stops with the view. Each emission
        // replaces the whole list, which is why every row is redrawn rather than reporting single
        // changes.
        viewModel.getPresets().observe(getViewLifecycleOwner(), loaded -> {
            presets.clear();
            presets.addAll(loaded);
            adapter.notifyDataSetChanged();
            emptyText.setVisibility(presets.isEmpty() ? View.VISIBLE : View.GONE);
        });
        // This asks for the list after the observer is registered. The results arrive through the
        // observer above, not through the return value.
        viewModel.loadPresets();
        return root;
    }

    /**
     * The position indexes the same order the view model emitted. In Saving mode it picks the
     * preset to overwrite with the current settings.
     */
    private void onPresetClicked(int position) {
        if (getMode() == Mode.Saving) {
            viewModel.updatePreset(position);
        } else {
            viewModel.applyPreset(position);
            // The settings screen shows the applied values at once.
            if (getActivity() instanceof SettingsActivity) {
                ((SettingsActivity) getActivity()).loadSettings();
            }
        }
        dismiss();
    }

    /**
     * The dialog starts with the current description. Confirming hands over the preset object
     * itself rather than its position, so it still works if the list changed meanwhile.
     */
    private void renamePreset(ZalvalixSettings preset) {
        EditText input = new EditText(requireContext());
        input.setText(preset.getDescription());
        new MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.preset_rename)
                .setView(input)
                .setPositiveButton(R.string.preset_save, (dialog, which) -> viewModel.renamePreset(input.getText().toString(), preset))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private class PresetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            PresetItemView item = new PresetItemView(parent.getContext());
            item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row
            // view.
            return new RecyclerView.ViewHolder(item) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            PresetItemView item = (PresetItemView) holder.itemView;
            ZalvalixSettings preset = presets.get(position);
            item.setText(preset.getDescription());
            // The position is read when the click happens, not captured at bind time, so it
            // reflects where the row is now.
            item.getCard().setOnClickListener(v -> onPresetClicked(holder.getBindingAdapterPosition()));
            item.getDeleteButton().setOnClickListener(v -> viewModel.deletePreset(holder.getBindingAdapterPosition()));
            item.getEditButton().setOnClickListener(v -> renamePreset(preset));
        }

        @Override
        public int getItemCount() {
            return presets.size();
        }
    }
}
