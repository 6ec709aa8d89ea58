package com.melnelor.bdf.common.office.excel;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.core.io.ClassPathResource;

/**
 * Stand-in for the maker's framework class of this name: writes rows to an .xlsx workbook, with
 * the columns listed in a JSON setting under excel/ on the classpath.
 */
public class ExcelUtil {

    /**
     * One sheet named after excelName without its extension: a header row of the column titles,
     * then one row per map in column order.
     */
    public static void setDataToStream(String excelName, String configName, List<Map<String, Object>> data, OutputStream out) throws IOException {
        JSONArray columns;
        try (InputStream in = new ClassPathResource("excel/" + configName).getInputStream()) {
            columns = JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            int dot = excelName.lastIndexOf('.');
            Sheet sheet = workbook.createSheet(dot < 0 ? excelName : excelName.substring(0, dot));
            Row header = sheet.createRow(0);
            for (int i = 0; i < columns.size(); i++) {
                header.createCell(i).setCellValue(columns.getJSONObject(i).getString("title"));
            }
            for (int r = 0; r < data.size(); r++) {
                Row row = sheet.createRow(r + 1);
                for (int i = 0; i < columns.size(); i++) {
                    Object value = data.get(r).get(columns.getJSONObject(i).getString("field"));
                    Cell cell = row.createCell(i);
                    if (value instanceof Number) {
                        cell.setCellValue(((Number) value).doubleValue());
                    } else if (value != null) {
                        cell.setCellValue(value.toString());
                    }
                }
            }
            workbook.write(out);
        }
    }
}
