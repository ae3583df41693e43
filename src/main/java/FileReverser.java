/*
 * Builds an AWT window where the user names an input file and an output file, then presses a
 * button to write a byte-reversed copy of the input. Every menu item, the run button and the input
 * field send their events to this one frame. Its actionPerformed picks a handler by the kind of
 * component that fired. Entering an input file fills in a suggested output name, and running the
 * button hands both files to Reverser, then shows a dialog with the result or the error.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

/** FileReverser: フレーム */
public class FileReverser extends Frame
 implements ActionListener
{
    // 解説
    protected static final String TITLE = "ファイルリバーサ";
    protected static final String AUTHOR = "ExampleAuthor";
    protected static final String VERSION = "1.00";

    // メニューアイテム
    private MenuItem mi_exit;   // 終了
    private MenuItem mi_help;   // 説明
    private MenuItem mi_about;  // アバウト

    private FileNameField fnf_input;  // 入力ファイル指定のテキストフィールド
    private FileNameField fnf_output; // 出力ファイル指定のテキストフィールド
    private Button b_exec;            // 実行ボタン

    public FileReverser()
    {
        // タイトルを設定してウィンドウを作成
        super(TITLE);
        setBackground(Color.lightGray);
        // One column with as many rows as there are components, so the two fields and the button
        // panel stack vertically in the order they are added.
        setLayout(new GridLayout(0,1));

        // 終了＝ウィンドウクローズ のようにするため、アダプタを用意
        addWindowListener(
            new WindowAdapter()
            {
                // Closing the window ends the whole program the same way as the exit menu item.
                public void windowClosing(WindowEvent e)
                {
                    dispose();
                    System.exit(0);
                }
            });

        // メニューバーを作成
        MenuBar mb = new MenuBar();
        setMenuBar(mb);

        // メニューを作成（終了と説明は別のメニュー）
        Menu m_file = new Menu("ファイル");
        mb.add(m_file);
        Menu m_help = new Menu("ヘルプ");
        mb.add(m_help);

        // メニューアイテムを作成し、各メニューに追加
        mi_exit = new MenuItem("終了");
        mi_help = new MenuItem("説明");
        mi_about = new MenuItem("アバウト");

        m_file.add(mi_exit);
        mi_exit.addActionListener(this);
        m_help.add(mi_help);
        mi_help.addActionListener(this);
        m_help.add(mi_about);
        mi_about.addActionListener(this);

        // 入力ファイル、出力ファイル指定のテキストフィールド、および
        // 実行ボタンを作成し、追加
        fnf_input = new FileNameField("ファイル", 20, this, "load");
        fnf_output = new FileNameField("　出力先", 20, this, "save");
        add(fnf_input);
        add(fnf_output);
        // Only the input field is listened to, so editing the output field never triggers
        // output-name generation.
        fnf_input.addActionListener(this);

        b_exec = new Button("実行");
        b_exec.addActionListener(this);
        // The button sits in its own Panel so it keeps its preferred size instead of stretching to
        // fill a whole grid cell.
        Container pl = new Panel();
        pl.add(b_exec);
        add(pl);
    }

    /**
     * The source's type chooses the handler, and each handler then compares the source against its
     * own fields to find the exact component.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object obj = e.getSource();
        // ソースの型によって処理するメソッドを分けます
        if(obj instanceof MenuItem) {
            calledByMenu((MenuItem)obj);        // メニューから呼び出された
        } else if(obj instanceof Button) {
            calledByButton((Button)obj);        // ボタンから呼び出された
        } else if(obj instanceof FileNameField) {
            calledByFileNameField((FileNameField)obj);
              // 入力ファイル指定のテキストフィールドから呼び出された
        }
    }

    private void calledByButton(Button b)
    {
        try {
            if(b == b_exec) {   // ボタン: 実行
                File in = fnf_input.getFile();
                File out = fnf_output.getFile();
                Reverser r = new Reverser(in, out);
                // The inner finally closes both files even when reverse throws, and the outer
                // catch then reports that exception, so the completion dialog appears only on
                // success.
                try {
                    r.reverse();
                } finally {
                    r.close();      // 失敗しても閉じる
                }
                new MessageDialog(this, TITLE, "完了").show();
            }
        } catch(Exception e) {
            e.printStackTrace(System.out);
            new MessageDialog(this, "Error", e).show();
        }
    }

    private void calledByFileNameField(FileNameField tf)
    {
        // 入力ファイル指定のテキストフィールドに対して入力ファイルが指定された時
        // 入力ファイルのディレクトリとファイル名を使って出力先を生成します
        if(tf == fnf_input) {
            File in = tf.getFile();
            // This is null for a bare file name, and new File(null, name) then behaves like new
            // File(name), giving a path relative to the working directory.
            File dir = in.getParentFile();
            String name = in.getName();
            // The suffix goes before the last dot, so "data.txt" becomes "data_rev.txt",
            // "a.tar.gz" becomes "a.tar_rev.gz", and "README" with no dot becomes "README_rev".
            int i = name.lastIndexOf('.');
            if(i < 0) {
                // 拡張子がなければ末尾に付ける
                name = name + "_rev";
            } else {
                name = new StringBuffer(name.substring(0, i))
                        .append("_rev")
                        .append(name.substring(i))
                        .toString();
            }
            fnf_output.setFile(new File(dir, name));
        }
    }

    private void calledByMenu(MenuItem m)
    {
        if(m == mi_exit) {       // メニューアイテム: 終了
            dispose();
            System.exit(0);
        } else if(m == mi_help) {    // メニューアイテム: 説明
            MessageDialog dlg = new MessageDialog(this, "Help", TITLE);
            dlg.addMessage("入力ファイルを逆にして");
            dlg.addMessage("出力します。");
            dlg.show();
        } else if(m == mi_about) {      // メニューアイテム: アバウト
            new MessageDialog(
               this, "About", TITLE + " ver." + VERSION + " (c)" + AUTHOR + " 2001").show();
        }
    }

    public static void main(String[] args)
    {
        FileReverser fr = new FileReverser();
        fr.pack();
        fr.show();
    }
}
