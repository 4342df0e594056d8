/*
 * Lets a user attach photos of vehicle damage to a rental agreement and send them with a chosen
 * damage type. When its view is created it opens a camera-or-gallery menu dialog, and that choice
 * comes back through onActivityResult, which starts the camera or gallery. Each returned photo
 * path is added to imageAttachs and the grid is rebuilt. A long press removes a photo, and the
 * upload button reads every listed file, Base64-encodes it and posts it with the agreement, driver
 * and damage type numbers. Between onStart and onStop the fragment listens on the EventBus for the
 * storage permission grant that reopens the gallery.
 */
package ae.selriria;

import ae.selriria.adapters.DamageTypeAdapter;
import ae.selriria.adapters.ImageAttachAdapter;
import ae.selriria.models.DamageTypes;
import ae.selriria.models.ImageAttach;
import ae.selriria.models.MessageEvent;
import ae.selriria.models.MessageType;
import ae.selriria.models.RentalAgreement;
import ae.selriria.models.Response;
import ae.selriria.utils.Constants;
import ae.selriria.utils.GenUtils;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedTextView;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReportDamageFragment extends Fragment implements View.OnClickListener {
    /**
     * Path of the most recently added image, overwritten by showImageGrid on each add.
     */
    public String ImgAttachPath = "";
    /**
     * Backs both the grid and the upload: each entry's ImagePath is the file that getImageString
     * reads and encodes. Removal by long press and clearing after a successful upload act on this
     * same list.
     */
    List<ImageAttach> imageAttachs = new ArrayList<>();
    @InjectView(R.id.headerLayout) TypeFacedButton btnUpload;
    @InjectView(R.id.licence_visa_details) TypeFacedTextView lblEmptyMessage;
    @InjectView(R.id.popupMessage) TypeFacedButton addPhotoBtn;
    @InjectView(R.id.personal_info_layout) GridView grid;
    @InjectView(R.id.sms_user_type) Spinner spinnerDamageType;
    private View view;
    private ImageAttachAdapter imageAdapter;
    private RentalAgreement selRentalAgreement;
    /**
     * Stays null until the spinner reports a selection, and uploadImages refuses to send while it
     * is null.
     */
    DamageTypes selDamageType;

    /**
     * The agreement is also kept in the arguments, so a fragment the system recreates from saved
     * state has it.
     */
    public static ReportDamageFragment getInstance(RentalAgreement _rentalAgreement) {
        // The field is set as well as the arguments, so the agreement is available before onCreate
        // reads it back.
        ReportDamageFragment DamageFragment = new ReportDamageFragment();
        DamageFragment.selRentalAgreement = _rentalAgreement;
        Bundle bundle = new Bundle();
        bundle.putParcelable("Agreement", _rentalAgreement);
        DamageFragment.setArguments(bundle);
        return DamageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null for a fragment not made by getInstance, so this line needs that
        // factory. It replaces the field with the value stored under "Agreement".
        selRentalAgreement = getArguments().getParcelable("Agreement");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_popup, container, false);

        // Must run before any use of the injected fields below, which are null until then.
        ButterKnife.inject(this, view);

        addPhotoBtn.setOnClickListener(this);
        setDamageSpinner();

        lblEmptyMessage.setText(getString(R.string.circle_radius_multiplier));
        btnUpload.setOnClickListener(this);
        // A long press removes the pressed photo only if its file still exists on disk, so a photo
        // whose file is gone stays in the grid. When the last photo goes, the upload button hides
        // and the empty message shows again.
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                File file = new File(imageAttachs.get(position).ImagePath);
                boolean exists = file.exists();

                if (exists) {
                    imageAttachs.remove(position);
                    imageAdapter = new ImageAttachAdapter(getActivity(), imageAttachs);
                    grid.setAdapter(imageAdapter);
                    imageAdapter.notifyDataSetChanged();
                    App.Toast(getString(R.string.choose_damage_type_message));
                    if (imageAttachs.isEmpty()) {
                        btnUpload.setVisibility(View.INVISIBLE);
                        lblEmptyMessage.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            }
        });
        // Upload stays hidden until showImageGrid adds the first photo.
        btnUpload.setVisibility(View.INVISIBLE);

        // Opens the photo-source menu right away, so the user is asked for a first picture as soon
        // as the screen appears.
        addPhotoBtn.performClick();

        return view;
    }

    private void setDamageSpinner() {
        // The adapter and the selection listener both index App.getDamageReports(), so spinner
        // position p maps to element p of that list. Both calls must return the list in the same
        // order.
        spinnerDamageType.setAdapter(new DamageTypeAdapter(getActivity(), R.layout.com_facebook_activity_layout, App.getDamageReports()));
        spinnerDamageType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selDamageType = (DamageTypes) App.getDamageReports().get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // addPhotoBtn carries R.id.popupMessage and btnUpload carries R.id.headerLayout. The menu
        // dialog gets this fragment as its target with REQUEST_CODE_DAMAGE_REPORT, so its answer
        // arrives in onActivityResult below.
        if (view.getId() == R.id.popupMessage) {
            CameraMenuDialogFragment frag = CameraMenuDialogFragment.newInstance(selRentalAgreement);
            frag.setTargetFragment(this, Constants.REQUEST_CODE_DAMAGE_REPORT);
            frag.show(getFragmentManager(), "");
        } else if (view.getId() == R.id.headerLayout) {
            uploadImages();
        }
    }

    private void uploadImages() {
        // Checks run in order: at least one image must encode, then a damage type must be chosen.
        // Each getImageString call reads and encodes every listed file again, and a list whose
        // files all fail to open counts as empty here.
        if (getImageString().size() < 1) {
            App.Toast(getString(R.string.location_mocked_msg));
            return;
        }

        if (selDamageType == null) {
            App.Toast(getString(R.string.Success__dialog_title));
            return;
        }

        getImageString();

        // The progress dialog is shown with 1 here and hidden with 0 in the callback, on success
        // and on failure alike.
        App.showProgressDialog(1, getActivity(), "Uploading image...");
        JsonObject params = new JsonObject();
        params.addProperty("AgreementUno", selRentalAgreement.AgreementUno);
        params.addProperty("CustomerDriverUno", App.getUser().CustomerDriverUno);
        params.addProperty("RentalDamageTypeUno", selDamageType.DamageTypeUno);
        // For two photos the body carries AgreementUno, CustomerDriverUno, RentalDamageTypeUno and
        // an Attachments array of two objects, each with AttachmentFile and FileExtension.
        params.add("Attachments", getImageString());

        GenUtils.Log("ImageUpload", params.toString());

        Ion.with(this)
                .load(App.getBase_url() + "ReportDamageForAgreement")
                .setJsonObjectBody(params)
                .as(Response.class).setCallback(new FutureCallback<Response>() {
            @Override
            public void onCompleted(Exception e, Response result) {
                if (ReportDamageFragment.this != null) {
                    App.showProgressDialog(0, getActivity(), getString(R.string.login_btn_label));
                    // A network or parse error, or no body, gives a generic toast and keeps the
                    // photos. A reply with respStatus false shows the server's respMessage
                    // instead.
                    if (e != null || result == null) {
                        App.Toast(getString(R.string.contact_us_uno));
                    } else {
                        if (result.respStatus) {
                            App.Toast(getString(R.string.numbers_radius_multiplier_outer));
                            // On success the screen is left and the photo list is emptied.
                            getActivity().onBackPressed();
                            imageAttachs.clear();
                        } else {
                            App.Toast(result.respMessage);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The new photo's path is read from App.getImageFilePath() rather than from data.
        if (requestCode == Constants.REQUEST_CODE_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {

                if (getActivity().getIntent() == null) {
                    return;
                }
                String fileUri = App.getImageFilePath();
                showImageGrid(fileUri);
            }
        }

        // Answer from the photo-source menu, whose "key" extra picks the camera or the gallery. If
        // both storage permissions are held, the gallery opens now. Otherwise the permission is
        // requested, and the gallery opens later when onEventMainThread receives the grant event.
        if ((requestCode == Constants.REQUEST_CODE_DAMAGE_REPORT) && (resultCode == Activity.RESULT_OK)) {
            if (data.getIntExtra("key", 0) == Constants.CAMERA) {
                //Open camera
                accessCamera();

            } else if (data.getIntExtra("key", 0) == Constants.GALLERY) {
                //Show Gallary
                if (GenUtils.checkPermissionsGranted(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
                    showGallery();
                } else {
                    requestExternalStoragePermission();
                }
            }
        }

        if (requestCode == Constants.REQUEST_CODE_GALLERY) {
            if (resultCode == Activity.RESULT_OK) {
                // With several pictures picked they come in the ClipData, and each is added.
                if (data.getClipData() != null) {
                    // Each URI that cannot be resolved gives its own toast while the rest are
                    // still added. The return skips the single-image path through data.getData().
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        String picked = App.getPath(getActivity(), data.getClipData().getItemAt(i).getUri());
                        if (picked == null)
                            App.Toast(getActivity().getString(R.string.done_menu_label));
                        else
                            showImageGrid(picked);
                    }
                    return;
                }
                //the selected image
                Uri selectedImageUri = data.getData();

                // A single picked image comes in getData(). A path that App.getPath cannot resolve
                // gives a toast and adds nothing.
                String path = App.getPath(getActivity(), selectedImageUri);

                if (path == null) {
                    App.Toast(getActivity().getString(R.string.done_menu_label));
                    return;
                }
                showImageGrid(path);
            }

        }
    }

    /**
     * EventBus calls this on the main thread for each posted MessageEvent while the fragment is
     * registered. Only the storage-permission-granted type reacts, by opening the gallery.
     */
    public void onEventMainThread(MessageEvent messageEvent) {
        if (messageEvent.messageType == MessageType.ExternalStoragePermissionGranted.getValue()) {
            showGallery();
        }
    }

    private void requestExternalStoragePermission() {
        // The request is made through the activity, so the answer goes to the activity's
        // onRequestPermissionsResult rather than to this fragment.
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                Constants.REQUEST_EXTERNAL_STORAGE_PERMISSION);
    }

    private void showImageGrid(String fileUri) {
        ImgAttachPath = fileUri;
        // The stored name is the path with the media storage folder and a separator removed. With
        // that folder at /m, the path /m/x.jpg gives x.jpg, while a gallery path outside it is
        // kept whole. replace removes every occurrence, not only a leading one.
        String ImageName = ImgAttachPath.replace(App.getMediaStoragePath(getActivity()) + File.separator, "");
        imageAttachs.add(new ImageAttach(ImageName, ImgAttachPath));
        // The grid gets a new adapter over the whole list on each add, then the empty message
        // hides and upload shows.
        imageAdapter = new ImageAttachAdapter(getActivity(), imageAttachs);
        grid.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();
        lblEmptyMessage.setVisibility(View.GONE);
        btnUpload.setVisibility(View.VISIBLE);
    }

    private void accessCamera() {
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        intent.putExtra("btnTag", App.getTransactionID() + "");
        intent.putExtra("existImagePath", "");
        intent.putExtra("gridPostion", 0);
        startActivityForResult(intent, Constants.REQUEST_CODE_CAMERA);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration spans onStart to onStop, so a permission event posted while the fragment is
        // stopped is not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds one JSON object per photo, holding the Base64 content and a fixed ".jpg" extension
     * whatever the file's real type. A file that cannot be opened is shown in a toast and left
     * out, so three photos with one missing file give an array of two.
     */
    public JsonArray getImageString() {
        JsonArray stringImageList = new JsonArray();
        for (ImageAttach imageAttach : imageAttachs) {
            JsonObject attachmentData = new JsonObject();
            try {
                attachmentData.addProperty("AttachmentFile", getBase64StringForImage(imageAttach.ImagePath));
                attachmentData.addProperty("FileExtension", ".jpg");
                stringImageList.add(attachmentData);
            } catch (Exception e) {
                App.Toast(e.getMessage());
            }
        }
        return stringImageList;
    }

    /**
     * Reads the file into memory in 8192-byte chunks and encodes the whole content with NO_WRAP,
     * which gives one line without newlines. A 20000-byte file takes reads of 8192, 8192 and 3616
     * bytes before read returns -1. An IOException mid-read is printed and the bytes read so far
     * are still encoded; only a missing file throws to the caller.
     */
    private String getBase64StringForImage(String imagePath) throws FileNotFoundException {
        FileInputStream fis = new FileInputStream(imagePath);

        byte[] buffer = new byte[8192];
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            for (int len; (len = fis.read(buffer)) != -1; ) {
                output.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP);
    }

    void deleteFolderAndFile(File fileOrDirectory) {

        try {
            if (fileOrDirectory.isDirectory())
                for (File child : fileOrDirectory.listFiles()) {
                    deleteFolderAndFile(child);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showGallery() {
        // Below KitKat the gallery is reached with ACTION_GET_CONTENT through a chooser, accepting
        // any image type and a single pick. From KitKat on, ACTION_OPEN_DOCUMENT allows several
        // JPEG images, which come back as ClipData and are handled in onActivityResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            startActivityForResult(Intent.createChooser(intent, "Select Damage Picture"), Constants.REQUEST_CODE_GALLERY);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.setType("image/jpeg");
            startActivityForResult(intent, Constants.REQUEST_CODE_GALLERY);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the five injected view fields back to null once the view is gone.
        ButterKnife.reset(this);
    }
}
