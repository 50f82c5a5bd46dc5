/*
 * Stand-in for EasyImage's DefaultCallback (pl.aprilapps.easyphotopicker), which is not available
 * here. EasyImage.Callbacks with do-nothing onImagePickerError and onCanceled; subclasses supply
 * onImagesPicked.
 */
package pl.aprilapps.easyphotopicker;

public abstract class DefaultCallback implements EasyImage.Callbacks {
    @Override
    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
    }

    @Override
    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
