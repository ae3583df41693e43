/*
 * Shows a label, a file-path text field and a browse button that opens a save or load file dialog.
 * Enter in the field and a file picked in the dialog both reach actionPerformed, which puts the
 * pick into the field and then hands one new event, sourced from this panel with the field's text
 * as command, to listeners from addActionListener. The path is held only in the text field.
 */
import java.awt.AWTEventMulticaster;
import java.awt.Button;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/** FileNameField: ラベル、ファイル名のテキストフィールド、ファイル選択ボタン */
public class FileNameField extends Panel
 implements ActionListener
{
    private TextField tf_name;   // ファイル名のテキストフィールド
    private Button b_select;     // ファイル選択ボタン
    private FileDialog fd;       // ファイル選択ダイアログ

    // リスナ
    private ActionListener listener;

    // mode が "save" なら保存用、それ以外は読み込み用のダイアログを使います
    public FileNameField(String label, int columns, Frame owner, String mode)
    {
        // Only exactly "save" gives a save dialog, and a null mode throws here.
        fd = new FileDialog(owner, label,
                            mode.equals("save") ? FileDialog.SAVE : FileDialog.LOAD);
        add(new Label(label));
        tf_name = new TextField(columns);
        tf_name.addActionListener(this);
        add(tf_name);
        b_select = new Button("参照");
        b_select.addActionListener(this);
        add(b_select);
    }

    public File getFile()
    {
        return new File(tf_name.getText());
    }

    public void setFile(File f)
    {
        tf_name.setText(f.getPath());
    }

    public void addActionListener(ActionListener l)
    {
        listener = AWTEventMulticaster.add(listener, l);
    }

    // テキストフィールドでの Enter、またはダイアログでのファイル選択をリスナに伝えます
    public void actionPerformed(ActionEvent e)
    {
        if(e.getSource() == b_select) {
            fd.show();
            // Cancelling returns before listeners hear anything, leaving the field unchanged.
            if(fd.getFile() == null) {
                return;     // キャンセル
            }
            setFile(new File(fd.getDirectory(), fd.getFile()));
        }
        if(listener != null) {
            listener.actionPerformed(
                new ActionEvent(this, ActionEvent.ACTION_PERFORMED, tf_name.getText()));
        }
    }
}
