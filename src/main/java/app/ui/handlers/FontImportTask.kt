/*
 * Imports a font picked by uri. The uri is turned into a file path, and a path not ending in .ttf
 * or .otf gets an invalid-font dialog. A valid file is copied into the fonts folder under
 * filesDir, after which its source is deleted, the list is refreshed and a toast is shown. The
 * busy count is lowered after every branch, including when the path is null.
 */
package app.ui.handlers

import android.net.Uri
import app.dialogs.ConfirmDialog
import app.images.data.ImageHelper
import com.pellania.addtexttophoto.MainActivity
import com.pellania.addtexttophoto.R
import com.pellania.addtexttophoto.fragments.MainFragment
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

suspend fun FontImportTask(fragment: MainFragment, uri: Uri) {

    val activity = fragment.requireActivity() as MainActivity
    activity.showPleaseWait(null, null)

    val filePath = ImageHelper.decodeUriAsync(fragment.requireContext(), uri) // uri -> font file

    if (filePath != null) {
        // The check is case-sensitive, so a name ending in .TTF is rejected.
        if (!filePath.endsWith(".ttf") && !filePath.endsWith(".otf")) {
            val alertActivity = fragment.requireActivity() as MainActivity
            val fontInvalidTitle = alertActivity.resources.getString(R.string.font_invalid_title)
            val fontInvalidText = alertActivity.resources.getString(R.string.font_invalid_text)
            // Reuse the dialog if it is already shown, otherwise create and show a new one.
            val existingDialog = alertActivity.supportFragmentManager.findFragmentByTag("FinalAlertDialog") as? ConfirmDialog
            val dialog = existingDialog ?: ConfirmDialog()
            dialog.okText = alertActivity.getString(R.string.button_ok)
            dialog.titleText = fontInvalidTitle
            dialog.messageText = fontInvalidText
            dialog.okAction = {}
            if (existingDialog == null) {
                dialog.show(alertActivity.supportFragmentManager, "FinalAlertDialog")
            }
        }
        else {
            val fontsFolder: File = File(fragment.requireContext().filesDir, "fonts")
            if (!fontsFolder.exists()) {
                fontsFolder.mkdir()
            }
            val destinationPath = fontsFolder.path
            try {
                val destinationFolder = File(destinationPath)
                if (!destinationFolder.exists()) {
                    destinationFolder.mkdirs()
                }
                val separator = File.separator
                // Takes the text after the last separator: /a/b/Font.ttf gives Font.ttf. A file of
                // the same name already in the folder is overwritten.
                val fileName = filePath.substring(filePath.lastIndexOf(separator) + 1)
                val destinationFile = destinationPath + separator + fileName
                // Copies in 1024-byte chunks until read returns -1; use closes both streams even
                // on failure.
                FileInputStream(filePath).use { input ->
                    FileOutputStream(destinationFile).use { output ->
                        val buffer = ByteArray(1024)
                        while (true) {
                            val read = input.read(buffer)
                            if (read == -1) {
                                break
                            }
                            output.write(buffer, 0, read)
                        }
                        output.flush()
                    }
                }
                // The source is deleted only after the copy has finished; any exception skips the
                // delete, the refresh and the toast, and is only printed.
                File(filePath).delete()
                fragment.toggleRecyclerView(false)
                fragment.viewModel.update(14)
                ImageHelper.showToastRes(fragment.requireActivity() as MainActivity, R.string.selected_import_font)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
    MainActivity.decrementBusy(fragment.requireActivity() as MainActivity)
}
