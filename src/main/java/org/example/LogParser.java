/*
 * Copies every line that matches a case-insensitive regular expression from the *.log files of one
 * directory into a single output file in that directory's "ProcessedLogs" subfolder. main checks
 * the arguments and either prints help or hands the three values to searchInLogs. searchInLogs
 * compiles the pattern, makes sure the subfolder exists, then streams each log file line by line
 * into one shared writer. Both reading and writing use the Windows-1251 charset.
 */
package org.example;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/* 
 * Ищет во всех *.log файлах указанной папки строки, подходящие под регулярное выражение,
 * и записывает их в файл в подпапке "ProcessedLogs".
 */


public class LogParser {
	
	/**
	 * Matching lines are written in the order the directory stream returns the files, and in their
	 * original order within each file.
	 */
	public static void searchInLogs(String searchPhrase, String logsDirectoryPath, String outputFileName) throws IOException {
        // The phrase is a regular expression, so a syntax error throws PatternSyntaxException,
        // which main does not catch.
        Pattern pattern = Pattern.compile(searchPhrase, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE); // поиск без учета регистра символов
        // The subfolder is resolved relative to the logs directory, e.g. "Logs" gives
        // Logs/ProcessedLogs.
        Path outputDirectory = Paths.get(logsDirectoryPath, "ProcessedLogs"); //сохранение результата в отдельной папке
        
        // createDirectory makes only one level, so this throws an IOException if logsDirectoryPath
        // itself does not exist.
        if (!Files.exists(outputDirectory)) { // Убедимся, что папка "ProcessedLogs" существует
            Files.createDirectory(outputDirectory);
        }

        // The name is used as given, with no extension added: "new_log" becomes
        // Logs/ProcessedLogs/new_log.
        Path outputPath = outputDirectory.resolve(outputFileName); //путь вида logs/ProcessedLogs/<имя_файла>
        
        // The writer is opened before the directory is listed, so the output file is created, or
        // an existing one is truncated, even when no line matches. The "*.log" glob does not look
        // into subfolders, so output kept in ProcessedLogs is never read back as input.
        try (BufferedWriter writer = Files.newBufferedWriter(outputPath, Charset.forName("Windows-1251"));
        	DirectoryStream<Path> logFiles = Files.newDirectoryStream(Paths.get(logsDirectoryPath), "*.log")) { //перебор файлов *.log в папке
            for (Path logFile : logFiles) {
                try (BufferedReader reader = Files.newBufferedReader(logFile, Charset.forName("Windows-1251"))){ //Открываем файл
                    String line;
                    while ((line = reader.readLine()) != null) { // Читаем построчно файл
                        Matcher matcher = pattern.matcher(line); //Сравниваем текущую строку с образцом через matcher
                        // find() accepts a match anywhere in the line, not only the whole line, so
                        // "info" matches a line containing "TRACE:;INFO". UNICODE_CASE makes this
                        // case folding also apply to Cyrillic text.
                        if (matcher.find()) {
                            writer.write(line); // Записываем найденную строку в файл
                            writer.newLine();
                        }
                    }
                }
            }
        }
        // The message is printed only after the try-with-resources has closed, and so flushed, the
        // writer.
        System.out.println("Результаты поиска записаны в файл: " + outputPath.toAbsolutePath());
    }
	private static void printHelp() {
		System.out.println("Результатом выполнения задания являются 3 jar файла:\n1)DivideLogs-1.0.jar\n2)LogParser-1.0.jar\n3)LogSplit-1.0.jar\n"+
				      "\nDivideLogs - программа, которая разбивает имеющийся лог-файл(прикреплён к карточке) на 5 файлов.Результат заливает в папку \"Logs\"\n" +
				      " В качестве аргументов передаются: <путь/имя_лог_файла>,<путь/постоянная_часть_имени_полученных_файлов>\n "+
				      "\nLogParser - программа для поиска строк по фразе в лог-файлах.\n " +
				      "С помощью регулярного выражения задается фраза для поиска, все найденные строки, содержащие данную фразу записываются в новый файл(в директории из п.1(папка Logs) создается папка \"LogPars\", туда кладется этот файл)\n " +
				      "В качестве аргументов передаются: <фраза_поиска>,<путь_до_лог_файла(ов)>,<имя_нового_файла>\n" +
				      "\nLogSplit.jar - программа которая разделяет по логике значение в строке во всем файле.\n" +
				      " (Например 17.11.2014;11:43:51.347;TRACE:;203.0.113.83:54650;Count is 1157 если в качетсве разделителя указан \";\")\n" +
				      " В качестве аргументов передаются: <тип_разделителя>,<путь_до_лог_файла(ов)>,<имя_нового_файла>\n"
				      + " ВАЖНО!!! Программа создавалась на 17 версии JDK. При запуске на дргуих версиях возможно будет ругаться");
		System.out.println("\nСправка по использованию программы LogParser:");
        System.out.println("  Назначение: Можно задать фразу поиска и все найденные строки запишуться в новый файл.");
        System.out.println("Запуск с параметрами:");
        System.out.println("  java -jar LogParser-1.0.jar <фраза_поиска>,<путь_до_лог_файла(ов)>,<имя_нового_файла>");
        System.out.println("    <фраза_поиска> - фраза поиска в логах");
        System.out.println("    <путь_до_лог_файла(ов)> - Путь до лог-файлов");
        System.out.println("    <имя_нового_файла> - Имя нового файла");
        
        System.out.println("Описание:");
        System.out.println("  - Программа создает папку 'ProcessedLogs' в указанной директории для хранения выходного файла.");
        System.out.println("  - Входные лог-файлы должны быть в текстовом формате.");
        System.out.println("  - Создает лог-файл по поиску");
        
        System.out.println("Пример:");
        System.out.println("  java -jar LogParser-1.0.jar \"INFO\" \"Logs\" \"new_log\"");
        
        System.out.println("Дополнительно:");
        System.out.println("  --help  - выводит эту справку.");
	}
	public static void main(String[] args) {
		
		 // Help is shown only when "--help" is the sole argument.
		 if (args.length == 1 && args[0].equals("--help")) {
			 	printHelp();
	            return;
	        }
		 
		// Any other argument count prints an error and returns without searching.
		if (args.length != 3) {
	            System.out.println("Ошибка: Неверное количество аргументов.");
	            System.out.println("Используйте '--help' для справки.");
	            return;
	        }

        try {
            searchInLogs(args[0], args[1], args[2]);
        } catch (IOException e) {
            // Only IOException is handled here, so other exceptions from searchInLogs still end
            // the program.
            System.out.println("Ошибка при обработке файлов: " + e.getMessage());
            e.printStackTrace();
        }
    }

}
