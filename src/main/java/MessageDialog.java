/*
 * Shows a modal dialog of text lines stacked above an OK button, and the OK button and the
 * window's close box both dispose it. Lines can be added with addMessage after construction, and
 * show packs first so every line fits.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** MessageDialog: メッセージを表示するモーダルダイアログ */
public class MessageDialog extends Dialog
 implements ActionListener
{
    private Container pl_message;   // メッセージを一行ずつ並べるパネル

    public MessageDialog(Frame owner, String title, String message)
    {
        // Modal, so showing it blocks the caller until it is disposed.
        super(owner, title, true);
        // ウィンドウクローズでも閉じる
        addWindowListener(
            new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    dispose();
                }
            });

        // Zero rows with one column lets the grid grow by one row per added label.
        pl_message = new Panel(new GridLayout(0,1));
        add(pl_message, BorderLayout.CENTER);
        addMessage(message);

        Button b_ok = new Button("OK");
        b_ok.addActionListener(this);
        Container pl = new Panel();
        pl.add(b_ok);
        add(pl, BorderLayout.SOUTH);
    }

    // 例外はその内容を表示します
    public MessageDialog(Frame owner, String title, Exception e)
    {
        // toString gives the exception's class name, then its message if any.
        this(owner, title, e.toString());
    }

    // メッセージを一行追加
    public void addMessage(String message)
    {
        pl_message.add(new Label(message));
    }

    // すべての行が入る大きさにして表示します
    public void show()
    {
        pack();
        super.show();
    }

    // OKボタン
    public void actionPerformed(ActionEvent e)
    {
        dispose();
    }
}
