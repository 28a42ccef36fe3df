// A small stand-in for DatePicker's DPMode (cn.aigestudio.datepicker), written from the app's callers.
// SINGLE: one tap on a day picks that day.
package cn.aigestudio.datepicker.cons;

public enum DPMode {
    SINGLE
}
