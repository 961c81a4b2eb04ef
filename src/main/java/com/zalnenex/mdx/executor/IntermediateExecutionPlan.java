/*
 * Turns evaluated calculated cells into result values. processCalculatedCells evaluates each
 * CalculatedCell in list order and stores the value either by cell address (calc-cell result mode)
 * or by cell location, into a pivot result set or the plain result set. Non-numeric, non-error
 * values are formatted: dates, times and timestamps go through ICU DateFormat instances that are
 * built lazily from the cube's configured date and time format strings, and anything else becomes
 * its toString. The formatters and their use flags are instance state, so processCalculatedCells
 * calls each setup method at most once per plan.
 */
package com.zalnenex.mdx.executor;

import com.zalnenex.mdx.CubeDefinition;
import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.CubeMessage;
import com.zalnenex.mdx.ICubeResultSet;
import com.zalnenex.mdx.compiler.EvaluationContext;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.ErrorValue;
import com.zalnenex.mdx.util.DateTimeFormat;
import com.ibm.icu.text.DateFormat;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

public class IntermediateExecutionPlan
{
  /**
   * When true, an error value in calc-cell result mode is reported as infinite recursion instead
   * of being stored.
   */
  private boolean  mResultSetForCalcCell;
	
  //Initialize these when Calculated cells are encountered
  // This is to ensure that default behaviour is preserved
  private DateFormat dateFormatter = null;
  private DateFormat timeFormatter = null;
  private DateFormat timestampFormatter = null;
  /**
   * Each flag holds the result of the first setup attempt; once it is false, setup is not retried
   * and values of that type fall back to toString.
   */
  private boolean useDateFormatter = true;
  private boolean useTimeFormatter = true;
  private boolean useTimestampFormatter = true;

  public IntermediateExecutionPlan(boolean pResultSetForCalcCell ) 
  {
    mResultSetForCalcCell = pResultSetForCalcCell;
  }

  /**
   * Maps csDateFormat, or "MEDIUM" when it is null, to a style; a CUSTOM style builds nothing, so
   * the result is true only if a formatter exists from this call or an earlier one.
   */
  public boolean setupDateFormatter(){

    int dateStyle = DateTimeFormat.getStyle(
        CubeDefinition.csDateFormat != null ? CubeDefinition.csDateFormat:
                                              /* Use default config*/
    	  "MEDIUM");
    if(dateStyle != DateTimeFormat.CUSTOM)
    	dateFormatter = DateFormat.getDateInstance(dateStyle, CubeMessage.getServerLocale ());
    return (dateFormatter != null);
  }

  /**
   * Same as the date setup, but driven by csTimeFormat and producing a time-only formatter.
   */
  public boolean setupTimeFormatter(){

    int timeStyle = DateTimeFormat.getStyle(
        CubeDefinition.csTimeFormat != null ? CubeDefinition.csTimeFormat:
                                              /* Use default config*/
    	  "MEDIUM");
    if(timeStyle != DateTimeFormat.CUSTOM)
    	timeFormatter = DateFormat.getTimeInstance(timeStyle, CubeMessage.getServerLocale ());
    return (timeFormatter != null);
  }

  /**
   * A formatter is built unless both styles are CUSTOM; a single CUSTOM side is replaced by
   * MEDIUM, so a custom date format with a non-custom time style yields a MEDIUM date plus that
   * time style.
   */
  public boolean setupTimestampFormatter(){

    String dateString = 
    	CubeDefinition.csDateFormat != null ? CubeDefinition.csDateFormat:
    	"MEDIUM";     /* use default */
    String timeString =
    	CubeDefinition.csTimeFormat != null ? CubeDefinition.csTimeFormat:
    	"MEDIUM";     /* use default */
    int dateStyle = DateTimeFormat.getStyle(dateString);
    int timeStyle = DateTimeFormat.getStyle(timeString);
    if(dateStyle != DateTimeFormat.CUSTOM || timeStyle != DateTimeFormat.CUSTOM )
    {
        // if either date or time is custom then use MEDIUM style.
    	if(dateStyle == DateTimeFormat.CUSTOM)
    		dateStyle = DateFormat.MEDIUM;
    	if(timeStyle == DateTimeFormat.CUSTOM)
    		timeStyle = DateFormat.MEDIUM;
    	timestampFormatter = DateFormat.getDateTimeInstance(
            dateStyle, timeStyle, CubeMessage.getServerLocale () );
    }
    return (timestampFormatter != null);
  }


  /**
   * With pCalcCellResult, values are stored by cell address and pPivotRs must be null. Otherwise
   * they are stored by cell location, into pPivotRs when given, else into pResults.
   */
  public void processCalculatedCells(EvaluationContext pContext, ArrayList pCalculatedCells,
                                     ICubeResultSet pResults, CubeResultSet pPivotRs, boolean pCalcCellResult)
                                                                                              throws CubeException
  { 
    // An exception from any cell stops the loop, leaving earlier cells already stored.
    for (int p = 0; p < pCalculatedCells.size (); ++ p)
    {
      CalculatedCell cc = (CalculatedCell) pCalculatedCells.get (p);
      AbstractValue av = cc.evaluateCell (pContext); 

      if (pCalcCellResult)
      {
        // Outside this combination the error value is stored unchanged.
        if (av.isErrorValue () && mResultSetForCalcCell)
          {
          throw new CubeException.CalcCellHasInfiniteRecursion();
          }

        assert (pPivotRs == null);
        pResults.setResultValue(cc.getCellLocation ().mAddr.mAddress, av);
      }
      else
      {
        // Null and missing values both become missing cells: the pivot set gets a null value
        // flagged missing, the plain set a null value.
        if (av == null || av.isMissingValue () )
        {
          if (pPivotRs != null)
            pPivotRs.addCell(cc.getCellLocation ().mCellLoc, null, true);//missing
          else
            pResults.setResultValue(cc.getCellLocation ().mCellLoc, null);
        }
        else
        {
          // Numbers and ErrorValue objects pass through unformatted.
          Object val = av.getObjectValue ();
          if (!(val instanceof Number)){
          // format date and time values; other non-numeric values become strings

          	if (!(val instanceof ErrorValue)){
          		boolean convertToString = true;
          		
          		// With neither format configured, a Date gets the MEDIUM date style; a Time or
          		// Timestamp goes to its formatter below, which falls back to MEDIUM.
          		if (CubeDefinition.csDateFormat == null && CubeDefinition.csTimeFormat == null && !(val instanceof Time) && !(val instanceof Timestamp)){
          			// java.sql.Date is a subclass of Date, so it also gets the MEDIUM style here;
          			// Time and Timestamp were excluded by the condition above.
          			if(val instanceof Date ) {
          				val = DateFormat.getDateInstance(DateFormat.MEDIUM,CubeMessage.getServerLocale ()).format((Date)val);
          				convertToString = false;
          			}
          		}else{
         			// Reached when either format is configured, or for any Time or Timestamp; a
         			// plain java.util.Date in this branch matches no case and ends up as its
         			// toString.
         			if(val instanceof java.sql.Date){
         	        	if(useDateFormatter && dateFormatter == null)
       	        		useDateFormatter = setupDateFormatter();
         				if(dateFormatter != null){
         					val = dateFormatter.format((java.sql.Date)val);
         					convertToString = false;
         				}
         			} else if(val instanceof java.sql.Time){
         	        	if(useTimeFormatter && timeFormatter == null)
         	        		useTimeFormatter = setupTimeFormatter();
         				if(timeFormatter != null){
         					val = timeFormatter.format((Time)val);
         					convertToString = false;
         				}
         			} else if(val instanceof Timestamp){
          	        	// Checked after Time so that Timestamp values are not formatted as times.
          	        	if(useTimestampFormatter && timestampFormatter == null)
         	        		useTimestampFormatter = setupTimestampFormatter();
         				if(timestampFormatter != null){
         					val = timestampFormatter.format((Timestamp)val);
         					convertToString = false;
         				} 
         			}
          		}

          		// Set whenever no formatter applied, for example when a style was CUSTOM.
          		if(convertToString)
          			val = val.toString ();
          	}
          }

          if (pPivotRs != null) {
						pPivotRs.addCell(cc.getCellLocation ().mCellLoc, val, false);
          } else {
            pResults.setResultValue(cc.getCellLocation ().mCellLoc, val);
        }
        }
      }
    }
  }

}
