/*
 * Tests LogParser by calling its main method with arguments, then checking the console text and
 * any result file. Each test works in a fresh temporary folder. Console output is captured by
 * swapping System.out.
 */
package org.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogParserTest {

    /**
     * Logs are written and the result read in this charset, so the Cyrillic lines must come back
     * byte-for-byte in it.
     */
    private static final Charset CP1251 = Charset.forName("Windows-1251");

    @TempDir
    Path logs;

    private static String run(String... args) {
        PrintStream original = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // UTF-8 here matches the decoding in toString below, so Cyrillic messages compare
        // correctly.
        System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            LogParser.main(args);
        } finally {
            // Restoring in finally keeps later tests printing to the real console even when main
            // throws.
            System.setOut(original);
        }
        return captured.toString(StandardCharsets.UTF_8);
    }

    @Test
    void searchWritesMatchingLinesOfLogFiles() throws Exception {
        Files.write(logs.resolve("a.log"), List.of("17.11.2014 INFO старт", "DEBUG ничего", "ОШИБКА диска"), CP1251);
        Files.write(logs.resolve("b.log"), List.of("Ошибка сети", "TRACE пусто"), CP1251);
        // c.txt has an INFO line missing from the expected result, so only .log files are
        // searched.
        Files.write(logs.resolve("c.txt"), List.of("INFO не лог"), CP1251);

        // Matching ignores case: "ошибка" picks up both "ОШИБКА диска" and "Ошибка сети", and
        // "info" picks up "INFO".
        String out = run("info|ошибка", logs.toString(), "new_log");

        Path result = logs.resolve("ProcessedLogs").resolve("new_log");
        // порядок файлов в папке не задан, поэтому строки сравниваются без учета порядка
        assertEquals(List.of("17.11.2014 INFO старт", "ОШИБКА диска", "Ошибка сети"),
                Files.readAllLines(result, CP1251).stream().sorted().toList());
        assertTrue(out.contains("Результаты поиска записаны в файл: " + result.toAbsolutePath()), out);
    }

    @Test
    void helpPrintsUsage() {
        String out = run("--help");
        assertTrue(out.contains("Справка по использованию программы LogParser"), out);
        assertTrue(out.contains("java -jar LogParser-1.0.jar"), out);
    }

    @Test
    void inputMistakesAreReported() {
        String out = run("INFO", logs.toString());
        assertTrue(out.contains("Ошибка: Неверное количество аргументов."), out);
        assertTrue(out.contains("Используйте '--help' для справки."), out);
        // With only two arguments the parser stops before creating the output folder.
        assertFalse(Files.exists(logs.resolve("ProcessedLogs")));

        // A folder that does not exist gives a processing error rather than an argument error.
        out = run("INFO", logs.resolve("missing").toString(), "new_log");
        assertTrue(out.contains("Ошибка при обработке файлов"), out);
    }
}
