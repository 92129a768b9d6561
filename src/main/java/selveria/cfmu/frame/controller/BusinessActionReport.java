package selveria.cfmu.frame.controller;

/**
 * BusinessActionReport
 */

public class BusinessActionReport
{
   /**
    * These codes are a separate numbering from the report types used by AbstractBusinessAction.
    */
   public static final int UNKNOWN = 0;
   public static final int USER_ABORT = 1;
   public static final int ERROR = 2;

   private boolean fSuccess = true;
   private Object fDiagnostic;

   private BusinessAction fSource;
   private int fReportType;

   /**
    * Constructor of <code>BusinessActionReport</code>
    *
    * @param aSuccess   Indicates success or failure
    * @param aDiagnostic Diagnostic of the report; null is replaced by an empty string.
    * @param aSource Source, the source of the report
    */
   public BusinessActionReport(boolean aSuccess, Object aDiagnostic, BusinessAction aSource)
   {
      this(aSuccess, aDiagnostic, aSource, UNKNOWN);
   }
   /**
    * Constructor of <code>BusinessActionReport</code>
    *
    * @param aSuccess   Indicates success or failure
    * @param aDiagnostic Diagnostic of the report; null is replaced by an empty string.
    * @param aSource Source, the source of the report
    * @param aReportType  Report type
    */
   public BusinessActionReport(boolean aSuccess, Object aDiagnostic, BusinessAction aSource, int aReportType)
   {
      fSuccess = aSuccess;
      // The diagnostic is never null, so getDiagnostic and toString need no null check.
      fDiagnostic = (aDiagnostic==null) ? "" : aDiagnostic;
      fSource = aSource;
      fReportType = aReportType;
   }

   /**
    * @return The report type
    */
   public int getReportType() { return fReportType; }

   /**
    * @return Whether the report indicates success
    */
   public boolean isSuccess() 	{	return fSuccess; }

   /**
    * @return The diagnostic of the report
    */
   public Object getDiagnostic()	{ return fDiagnostic; }

   /**
    * @return The source of the report
    */
   public BusinessAction getSource()	{	return fSource; }

   /**
    * String Representation
    */
   public String toString()
   {
      // The report type is not included in the text.
      return "Report success["+fSuccess+"];  diagnostic ["+fDiagnostic+"]; source ["+fSource+"]";
   }
}
