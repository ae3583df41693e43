/*
 * Writes the bytes of one file to another in reverse order. The constructor opens both files, and
 * reverse reads the input backwards in fixed-size chunks, writing each chunk back to front. Close
 * releases both files and is needed after reverse whether or not it fails.
 */
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/** Reverser: 逆変換をやるクラス */
public class Reverser
{
    private File inputFile;
    private File outputFile;

    // 入力ストリーム兼ランダムアクセスファイル
    private RandomAccessFile input;
    // 出力ストリーム
    private BufferedOutputStream output;

    // バッファサイズ (=バイト)
    private int bufferSize = 1024;

    // バッファ
    private byte[] buffer;

    // コンストラクタ: 入力ファイルと出力ファイルを受け取ります
    public Reverser(File in, File out) throws IOException
    {
        inputFile = in;
        outputFile = out;
        // 入力ファイルはランダムアクセスファイルで
        // 出力ファイルはバッファをかけたストリームで開きます
        input = new RandomAccessFile(in, "r");
        // If the output cannot be opened, the already-open input is closed before rethrowing,
        // because the caller never gets a Reverser to close.
        try {
            output = new BufferedOutputStream(new FileOutputStream(out));
        } catch(IOException e) {
            // 出力ファイルが開けなければ入力ファイルを閉じます
            input.close();
            throw e;
        }
    }

    // 終了処理
    public void close() throws IOException
    {
        input.close();
        output.close();
    }

    // リバース
    public void reverse() throws IOException
    {
        buffer = new byte[bufferSize];
        long length = input.length();
        // Chunks are taken from the end. For a 2500-byte file and a 1024-byte buffer, the loop
        // reads at offsets 1476 and 452. pos is then -572, so the final read covers the first
        // 1024-572 = 452 bytes. A file of exactly 1024 bytes skips the loop and is read whole at
        // offset 0.
        long pos = length - bufferSize;
        // 後ろからバッファサイズずつ戻りながら読む
        for(; pos > 0; pos -= bufferSize) {
            input.seek(pos);
            input.read(buffer);
            writeReverse(output, buffer);
        }
        // 最初へ戻る
        input.seek(0);
        // posは、ここではゼロ以下なので足すことで残りのサイズに調整
        int size = bufferSize + (int)pos;
        input.read(buffer, 0, size);
        writeReverse(output, buffer, size);
    }

    // 第二引数で指定されたバイト配列をリバースして書き出す
    private void writeReverse(OutputStream target, byte[] buf)
                                      throws IOException
    {
        writeReverse(target, buf, buf.length);
    }

    // 第二引数で指定されたバイト配列の第三引数で指定されたサイズ分を
    // リバースして書き出す
    private void writeReverse(OutputStream target, byte[] buf, int size)
                                      throws IOException
    {
        // 後ろから前へ
        for(int i = size - 1; i >= 0; i--) {
            // 一文字ずつ書き出す
            // ここ、いっぺんに処理できたらいいんですが任せておきます
            target.write(buf[i]);
        }
    }
}
