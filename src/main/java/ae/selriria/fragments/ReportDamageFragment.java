/*
 * Lets the user attach damage photos for a rental agreement, pick a damage type and upload
 * everything in one request. Adding a photo opens a CameraMenuDialogFragment, and its result
 * launches either the camera activity or the system image picker. Each returned path is appended
 * to imageAttachs and the grid is rebuilt from that list; a long press removes one entry.
 * uploadImages base64-encodes every listed file into a JSON array and posts it with the agreement,
 * driver and damage type ids. EventBus registration lasts from onStart to onStop and carries the
 * storage-permission grant that opens the picker.
 */
package ae.selriria.fragments;

import ae.selriria.App;
import ae.selriria.CameraActivity;
import ae.selriria.R;
import ae.selriria.adapters.DamageTypeAdapter;
import ae.selriria.adapters.ImageAttachAdapter;
import ae.selriria.dialogs.CameraMenuDialogFragment;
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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ReportDamageFragment extends Fragment implements View.OnClickListener{

    @InjectView(R.id.btnUpload)
    TypeFacedButton btnUpload;
    @InjectView(R.id.lbl_empty_message)
    TypeFacedTextView lblEmptyMessage;
    @InjectView(R.id.capture_btn)
    TypeFacedButton addPhotoBtn;
    @InjectView(R.id.gridviewimg)
    GridView grid;
    @InjectView(R.id.spinner_damage_type)
    Spinner spinnerDamageType;

    private View view;
    /**
     * Passed to the camera menu dialog and sent as AgreementUno in the upload request.
     */
    private RentalAgreement selRentalAgreement;
    /**
     * Within this class it is only written, by showImageGrid, and holds the most recently added
     * photo path.
     */
    public String ImgAttachPath = "";
    /**
     * The one list behind both the grid and the upload: entries are appended on capture or pick
     * and removed by long press, and each holds a display name and a file path.
     */
    List<ImageAttach> imageAttachs = new ArrayList<>();
    private ImageAttachAdapter imageAdapter;
    /**
     * Stays null until the spinner reports a selection; uploadImages will not send while it is
     * null.
     */
    DamageTypes selDamageType;


    /**
     * The agreement is also kept in the arguments, so a framework-recreated fragment has it.
     */
    public static ReportDamageFragment getInstance(RentalAgreement _rentalAgreement){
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
        // Requires the fragment to have been built by getInstance, which is what sets the
        // arguments bundle read here.
        selRentalAgreement = getArguments().getParcelable("Agreement");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_report_damage, container, false);
        ButterKnife.inject(this, view);

        addPhotoBtn.setOnClickListener(this);

        setDamageSpinner();

        lblEmptyMessage.setText(getString(R.string.empty_photo_message));

        btnUpload.setOnClickListener(this);

        // A long press removes the tapped photo from the list only if its file still exists on
        // disk; the file itself is not deleted.
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                File file = new File(imageAttachs.get(position).ImagePath);
                if(file.exists()){
                    imageAttachs.remove(position);
                    // A new adapter is built over the same list instead of updating the old one,
                    // so grid positions always match imageAttachs indices.
                    imageAdapter = new ImageAttachAdapter(getActivity(), imageAttachs);
                    grid.setAdapter(imageAdapter);
                    imageAdapter.notifyDataSetChanged();
                    App.Toast(getString(R.string.deleted_msg));
                    // Once the last photo is gone the screen returns to its empty state: upload
                    // button hidden, hint shown.
                    if(imageAttachs.isEmpty()){
                        btnUpload.setVisibility(View.INVISIBLE);
                        lblEmptyMessage.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            }
        });

        // The upload button stays hidden until the first photo arrives; performClick runs
        // onClick's capture branch, so the camera menu opens as soon as the view is created.
        btnUpload.setVisibility(View.INVISIBLE);
        addPhotoBtn.performClick();


        return view;
    }


    private void setDamageSpinner(){
        // The adapter's items and the selection lookup both index App.getDamageReports(), so a
        // spinner position maps to the entry at the same index.
        spinnerDamageType.setAdapter(new DamageTypeAdapter(getActivity(), R.layout.custom_gray_spinner, App.getDamageReports()));

        spinnerDamageType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selDamageType = App.getDamageReports().get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }



    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.capture_btn){
            CameraMenuDialogFragment frag = CameraMenuDialogFragment.newInstance(selRentalAgreement);
            // The target fragment and request code let the dialog's choice come back to this
            // fragment's onActivityResult.
            frag.setTargetFragment(this, Constants.REQUEST_CODE_DAMAGE_REPORT);
            frag.show(getFragmentManager(), "");
        }
        else if(view.getId() == R.id.btnUpload){
            uploadImages();
        }
    }

    private void uploadImages(){
        // Photos are checked before the damage type; the count comes from getImageString, which
        // encodes every file, and any entry whose file cannot be opened is left out and not
        // counted.
        if(getImageString().size() < 1){
            App.Toast(getString(R.string.please_take_photo_message));
        }
        else if(selDamageType == null){
            App.Toast(getString(R.string.choose_damage_type_message));
        }
        else {
            getImageString();
            App.showProgressDialog(1, getActivity(), "Uploading image...");

            JsonObject params = new JsonObject();
            params.addProperty("AgreementUno", selRentalAgreement.AgreementUno);
            params.addProperty("CustomerDriverUno", App.getUser().CustomerDriverUno);
            params.addProperty("RentalDamageTypeUno", selDamageType.DamageTypeUno);
            // Attachments holds one object per photo, with AttachmentFile set to the base64 text
            // and FileExtension always ".jpg", whatever the source file type.
            params.add("Attachments", getImageString());

            GenUtils.Log("ImageUpload", params.toString());

            Ion.with(this)
                    .load(App.getBase_url()+"ReportDamageForAgreement")
                    .setJsonObjectBody(params)
                    .as(Response.class)
                    .setCallback(new FutureCallback<Response>() {
                        @Override
                        public void onCompleted(Exception e, Response result) {
                            if (ReportDamageFragment.this != null) {
                                App.showProgressDialog(0, getActivity(), getString(R.string.please_wait_label));
                                if (e == null && result != null) {
                                    // On success the toast is shown and the activity's back
                                    // handling leaves this screen, then the list is emptied; a
                                    // false respStatus shows the server's message, and an error or
                                    // null result shows the generic connection message.
                                    if (result.respStatus) {
                                        App.Toast(getString(R.string.report_success_msg));
                                        getActivity().onBackPressed();
                                        imageAttachs.clear();

                                    } else {
                                        App.Toast(result.respMessage);
                                    }
                                } else {
                                    App.Toast(getString(R.string.error_conn));
                                }
                            }

                        }
                    });

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 666: camera capture
        if(requestCode == Constants.REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            // The new photo's path comes from App.getImageFilePath(), not from the returned data
            // Intent.
            if(getActivity().getIntent() != null){
                String fileUri = App.getImageFilePath();
                showImageGrid(fileUri);
            }
            else
                return;
        }

        // The dialog's choice arrives as the int extra "key": CAMERA opens the camera activity,
        // GALLERY opens the picker if both storage permissions are held and requests them
        // otherwise, and any other value does nothing.
        if(requestCode == Constants.REQUEST_CODE_DAMAGE_REPORT && resultCode == Activity.RESULT_OK){
            if(data.getIntExtra("key", 0) == Constants.CAMERA)
                accessCamera();
            else if(data.getIntExtra("key", 0) == Constants.GALLERY) {
                if( GenUtils.checkPermissionsGranted(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})){
                    showGallery();
                }
                else {
                    // The permission request goes to the activity; the picker opens later, when
                    // onEventMainThread receives ExternalStoragePermissionGranted.
                    requestExternalStoragePermission();
                }
            }
        }

        // 667: gallery pick
        if (requestCode == Constants.REQUEST_CODE_GALLERY && resultCode == Activity.RESULT_OK) {
            Uri selectedImageUri = data.getData();
            // App.getPath turns the picked content Uri into a file path; if it returns null, the
            // image is not attached and only a toast is shown.
            String picturePath = App.getPath(getActivity(), selectedImageUri);

            if(picturePath == null){
                App.Toast(getActivity().getString(R.string.failed_attach_image_msg));
            }
            else {
                showImageGrid(picturePath);
            }
        }
    }



    /**
     * EventBus calls this on the main thread; it handles only the storage-permission grant, which
     * opens the picker.
     */
    public void onEventMainThread(MessageEvent messageEvent){
        if(messageEvent.messageType == MessageType.ExternalStoragePermissionGranted.getValue()){
            showGallery();
        }
    }


    private void requestExternalStoragePermission(){
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, Constants.REQUEST_EXTERNAL_STORAGE_PERMISSION);
    }

    private void showImageGrid(String fileUri){
        ImgAttachPath = fileUri;
        // The display name is the path with the media storage folder prefix removed, e.g.
        // <media>/IMG_1.jpg gives IMG_1.jpg; a path outside that folder keeps its full text as the
        // name.
        String ImageName = ImgAttachPath.replace(App.getMediaStoragePath(getActivity()) + File.separator, "");
        imageAttachs.add(new ImageAttach(ImageName, ImgAttachPath));
        imageAdapter = new ImageAttachAdapter(getActivity(), imageAttachs);
        grid.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();

        // GONE removes the empty label from the layout, while the upload button elsewhere is only
        // made INVISIBLE and keeps its space.
        lblEmptyMessage.setVisibility(View.GONE);
        btnUpload.setVisibility(View.VISIBLE);
    }

    private void accessCamera(){
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        // btnTag carries App.getTransactionID() as text, with an empty existing image path and
        // grid position 0.
        intent.putExtra("btnTag", ""+App.getTransactionID());
        intent.putExtra("existImagePath", "");
        intent.putExtra("gridPostion", 0);
        startActivityForResult(intent, Constants.REQUEST_CODE_CAMERA);
    }


    @Override
    public void onStart() {
        super.onStart();
        // EventBus delivery is limited to the started state, so a permission event posted while
        // the fragment is stopped does not reach it.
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
     * Builds one JSON object per listed photo; a file that fails to open is skipped after a toast
     * with the exception message, so the array can be shorter than imageAttachs. Every call reads
     * and encodes all the files again.
     */
    public JsonArray getImageString() {

        JsonArray stringImageList = new JsonArray();

        for(ImageAttach ImageList : imageAttachs){

            JsonObject attachmentData = new JsonObject();

            try {
                attachmentData.addProperty("AttachmentFile", getBase64StringForImage(ImageList.ImagePath));
                attachmentData.addProperty("FileExtension", ".jpg");
                stringImageList.add(attachmentData);
            }
            catch (Exception e){
                App.Toast(e.getMessage());
            }
        }


        return stringImageList;
    }

    private String getBase64StringForImage(String imagePath) throws FileNotFoundException {

        // A missing file throws FileNotFoundException up to getImageString; a read error partway
        // through is only printed, and the bytes read so far are still encoded.
        InputStream inputStream = new FileInputStream(imagePath);

        byte[] buffer = new byte[8192];
        int bytesRead;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] imageBytes = output.toByteArray();

        // NO_WRAP keeps the base64 text on a single line with no line breaks; every 3 input bytes
        // become 4 characters.
        return Base64.encodeToString(imageBytes, Base64.NO_WRAP);
    }





    void deleteFolderAndFile(File fileOrDirectory) {
        try{
            if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles()) {
                    deleteFolderAndFile(child);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Before KitKat the picker uses ACTION_GET_CONTENT for any image type inside a chooser; from
     * KitKat on it uses ACTION_OPEN_DOCUMENT limited to JPEG. Both ask for local content and
     * return to onActivityResult with REQUEST_CODE_GALLERY.
     */
    public void showGallery(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            }
            startActivityForResult(Intent.createChooser(intent, "Select Damage Picture"), Constants.REQUEST_CODE_GALLERY);
        }
        else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            }
            intent.setType("image/jpeg");
            startActivityForResult(intent, Constants.REQUEST_CODE_GALLERY);

        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the bound views are cleared; imageAttachs and selDamageType stay on the fragment
        // instance.
        ButterKnife.reset(this);
    }
}
